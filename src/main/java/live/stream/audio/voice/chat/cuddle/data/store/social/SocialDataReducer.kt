/*
 * Holds the user's social counts in a droidux store. A refresh effect runs only for a real login
 * and dispatches an async action. That action first resets the state to an empty SocialData, then
 * replaces it with the fetched one. Follow changes return a new state with the following count
 * shifted by a delta.
 */
package live.stream.audio.voice.chat.cuddle.data.store.social

import fm.castbox.live.model.data.account.SocialData
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.annotation.Reducer
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.live.data.LiveDataManager

@Reducer
class SocialDataReducer {
    class ChangeAction(val social: SocialData) : Action

    class UpdateFollowAction(val diff: Int) : Action


    /**
     * The current state is ignored, so whatever the reset or fetch delivers becomes the whole
     * state.
     */
    fun onRefreshSocial(action: ChangeAction): SocialData {
        return action.social
    }

    /**
     * Example: followingCount 2 with diff -5 gives -3, which is clamped to 0. followersCount is
     * carried over unchanged.
     */
    fun onUpdateFollow(state: SocialData, action: UpdateFollowAction): SocialData {
        var followingCount = state.followingCount + action.diff
        if(followingCount < 0) {
            followingCount = 0
        }
        return SocialData(followingCount = followingCount, followersCount = state.followersCount)
    }

    interface Effects {
        fun refresh(forceApi: Boolean)
    }

    class RefreshAsyncAction(val liveDataManager: LiveDataManager, val forceApi: Boolean) : AsyncAction {
        override fun call(dispatcher: Dispatcher?): Observable<Action> {
            // The empty SocialData goes out first, so the store is reset before the fetched value
            // arrives on the io scheduler.
            return liveDataManager.getSelfSocial(forceApi)
                    .subscribeOn(Schedulers.io())
                    .map<Action> { ChangeAction(it) }
                    .startWith(ChangeAction(SocialData()))

        }

    }

    companion object {
        fun buildEffects(rootStore: RootStore, liveDataManager: LiveDataManager): Effects {
            return object : Effects {
                override fun refresh(forceApi: Boolean) {
                    val account = rootStore.getAccount()
                    // A null account, or one that is not a real login, skips the refresh and
                    // leaves the state as it is.
                    if (account?.isRealLogin == true) {
                        StoreHelper.dispatch(rootStore, RefreshAsyncAction(liveDataManager, forceApi))
                    }

                }
            }
        }
    }
}
