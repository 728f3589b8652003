package fm.castbox.audio.radio.podcast.data.store.account

import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.live.data.LiveDataManager
import info.izumin.android.droidux.Action

object AccountActions {
    /** The account as the backend now holds it. */
    class UpdateAccountAction(val account: Account) : Action

    /** Reloads the signed-in account from the backend, into the store it is dispatched to. */
    class RefreshUserInfoAction(liveDataManager: LiveDataManager, rootStore: RootStore) :
            LoginStoreActions.FetchAccountAction(App.getAppComponent().get(DataManager::class.java, null) as DataManager)
}
