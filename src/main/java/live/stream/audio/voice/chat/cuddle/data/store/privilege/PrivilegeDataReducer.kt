/*
 * Keeps the account's privilege data in a droidux store. Effects.refresh starts a load only when
 * an account exists and is really logged in. The load runs RefreshAsyncAction on the io scheduler
 * and turns each non-null result into a ChangeAction, and onRefreshPrivilege makes that action's
 * data the new state. A load error produces a single ChangeAction carrying a default
 * PrivilegeData.
 */
package live.stream.audio.voice.chat.cuddle.data.store.privilege

import android.util.Log
import fm.castbox.live.model.data.account.PrivilegeData
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.helper.StoreHelper
import fm.castbox.live.data.LiveDataManager

@info.izumin.android.droidux.annotation.Reducer
class PrivilegeDataReducer{
    class ChangeAction(val privilegeData: PrivilegeData): Action

    companion object {
        fun buildEffects(rootStore: RootStore, liveDataManager: LiveDataManager): Effects {
            return object : Effects {
                override fun refresh() {
                    // The ?.let skips the log and the refresh entirely when getAccount returns
                    // null, so no account means no load.
                    rootStore.getAccount()?.let {
                        Log.d("PrivilegeDataReducer","isRealLogined: ${it.isRealLogin}")
                        // Only accounts with isRealLogin true dispatch the load; otherwise the
                        // stored privileges stay as they were.
                        if (it.isRealLogin) {
                            StoreHelper.dispatch(rootStore, RefreshAsyncAction(liveDataManager))
                        }
                    }
                }
            }
        }
    }

    /**
     * Reducer step that replaces the whole state with the action's data, without merging it into
     * the previous value.
     */
    fun onRefreshPrivilege(action: ChangeAction): PrivilegeData {
        return action.privilegeData
    }

    class RefreshAsyncAction(val liveDataManager: LiveDataManager) : AsyncAction {
        override fun call(dispatcher: Dispatcher?): Observable<Action> {
            return liveDataManager.userPrivilege()
                    .subscribeOn(Schedulers.io())
                    .filter { it != null }
                    .map<Action> { ChangeAction(it) }
                    // Falls back to empty privileges when loading fails
                    .onErrorReturnItem(ChangeAction(PrivilegeData()))
        }
    }

    interface Effects {
         fun refresh()
    }
}
