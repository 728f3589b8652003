package live.stream.audio.voice.chat.cuddle.data.store.account

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import live.stream.audio.voice.chat.cuddle.data.model.account.UserExperience
import live.stream.audio.voice.chat.cuddle.data.store.RootStore
import live.stream.audio.voice.chat.cuddle.data.store.privilege.PrivilegeDataReducer
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher
import live.stream.audio.voice.chat.cuddle.engine.live.LiveDataManager

@info.izumin.android.droidux.a.a_2
class UserExperienceReducer {

  /**
   * Previous state is ignored; each UpdaterAction replaces the whole UserExperience.
   */
  fun update(state: UserExperience, action: UpdaterAction): UserExperience {
    return action.userExperience
  }

  class UpdaterAction(val userExperience: UserExperience) : Action

  class RefreshAction(val mRootStore: RootStore, private val liveDataManager: LiveDataManager) : AsyncAction {

    /**
     * The uid is read from the store when call runs, not when the action is built, and each
     * emitted value becomes one UpdaterAction.
     */
    override fun call(dispatcher: Dispatcher): Observable<Action> {
      return liveDataManager.getUserExperience(mRootStore.account.uid)
        .b(io.reactivex.g.a_2.b())
        .map { UpdaterAction(it) }
    }
  }

  companion object {
    fun buildEffects(rootStore: RootStore, liveDataManager: LiveDataManager): PrivilegeDataReducer.Effects {
      return object : PrivilegeDataReducer.Effects {
        override fun refresh() {
          val account = rootStore.account
          // A null account, or one not really logged in, skips the refresh so no request is made.
          if (account?.isRealLogined == true) {
            ActionDispatcher.dispatch(rootStore, RefreshAction(rootStore, liveDataManager))
          }
        }
      }
    }
  }
}
