package fm.castbox.audio.radio.podcast.data.store.helper

import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.live.data.LiveDataManager
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher

object StoreHelper {
    /** Loads what the room's screens read from the store: the balance. */
    @JvmStatic
    fun setup(rootStore: RootStore, liveDataManager: LiveDataManager) {
        rootStore.dispatch(BalanceActions.LoadBalanceAction(liveDataManager)).subscribe()
    }

    @JvmStatic
    fun dispatch(store: Dispatcher, action: Action) {
        store.dispatch(action).subscribe()
    }
}
