/*
 * Connects RootStore to the live data layer. An instance hands out the effects that refresh
 * privileges, level and social data, each built over the same store and data manager. The
 * companion starts the balance load and offers a dispatch that runs off the main thread.
 */
package fm.castbox.audio.radio.podcast.data.store.helper

import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.live.data.LiveDataManager
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.data.store.account.UserExperienceReducer
import live.stream.audio.voice.chat.cuddle.data.store.privilege.PrivilegeDataReducer
import live.stream.audio.voice.chat.cuddle.data.store.social.SocialDataReducer

/** The store's refreshes of the user's privileges, level and social counts. */
class StoreHelper @Inject constructor(private val rootStore: RootStore, private val liveDataManager: LiveDataManager) {

    fun privilegeStore(): PrivilegeDataReducer.Effects = PrivilegeDataReducer.buildEffects(rootStore, liveDataManager)

    fun levelStore(): PrivilegeDataReducer.Effects = UserExperienceReducer.buildEffects(rootStore, liveDataManager)

    fun socialDataStore(): SocialDataReducer.Effects = SocialDataReducer.buildEffects(rootStore, liveDataManager)

    companion object {
        /** Loads what the room's screens read from the store: the balance. */
        @JvmStatic
        fun setup(rootStore: RootStore, liveDataManager: LiveDataManager) {
            // Dispatch is lazy, so this subscribe is what starts the load. LoadBalanceAction turns
            // a failed load into an empty stream.
            rootStore.dispatch(BalanceActions.LoadBalanceAction(liveDataManager)).subscribe()
        }

        @JvmStatic
        fun dispatch(store: Dispatcher, action: Action) {
            // The work is subscribed on the io scheduler and its results are observed on the main
            // thread. The Disposable is dropped, so nothing here can cancel the dispatch.
            store.dispatch(action).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
        }
    }
}
