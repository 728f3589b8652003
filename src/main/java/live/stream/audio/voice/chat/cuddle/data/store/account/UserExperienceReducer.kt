/*
 * Holds the user's experience data in a store: update swaps in whatever UserExperience an
 * UpdaterAction carries. RefreshAction fetches that value for the current account's uid on the IO
 * scheduler and maps it into an UpdaterAction, so the result re-enters the same reducer.
 * buildEffects gives callers a refresh hook that starts this fetch only for a real login.
 */
package live.stream.audio.voice.chat.cuddle.data.store.account

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import fm.castbox.audio.radio.podcast.data.model.account.UserExperience
import fm.castbox.audio.radio.podcast.data.store.RootStore
import live.stream.audio.voice.chat.cuddle.data.store.privilege.PrivilegeDataReducer
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.live.data.LiveDataManager

@info.izumin.android.droidux.annotation.Reducer
class UserExperienceReducer {

  /**
   * The previous state is ignored, so every update replaces the state wholesale.
   */
  fun update(state: UserExperience, action: UpdaterAction): UserExperience {
    return action.userExperience
  }

  class UpdaterAction(val userExperience: UserExperience) : Action

  class RefreshAction(val mRootStore: RootStore, private val liveDataManager: LiveDataManager) : AsyncAction {

    override fun call(dispatcher: Dispatcher): Observable<Action> {
      // The uid is read when call runs, not when the RefreshAction is constructed.
      return liveDataManager.getUserExperience(mRootStore.getAccount().uid)
        .subscribeOn(Schedulers.io())
        .map<Action> { UpdaterAction(it) }
    }
  }

  companion object {
    fun buildEffects(rootStore: RootStore, liveDataManager: LiveDataManager): PrivilegeDataReducer.Effects {
      return object : PrivilegeDataReducer.Effects {
        override fun refresh() {
          val account = rootStore.getAccount()
          // Comparing to true makes a null account, or a false or null isRealLogin, skip
          // dispatching.
          if (account?.isRealLogin == true) {
            StoreHelper.dispatch(rootStore, RefreshAction(rootStore, liveDataManager))
          }
        }
      }
    }
  }
}
