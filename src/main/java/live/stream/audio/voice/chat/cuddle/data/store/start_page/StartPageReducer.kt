/*
 * Keeps StartPages in a droidux store. Each refresh dispatches an async action with no login
 * check. That action first replaces the state with an empty StartPages, then with the pages loaded
 * through LiveDataManager.
 */
package live.stream.audio.voice.chat.cuddle.data.store.start_page

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.annotation.Reducer
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.data.model.StartPages
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher
import live.stream.audio.voice.chat.cuddle.engine.live.LiveDataManager

@Reducer
class StartPageReducer {
    class UpdateAction(val data: StartPages) : Action

    /**
     * The previous state is discarded, and each UpdateAction's data becomes the whole state.
     */
    fun onUpdateStartPages(state: StartPages, action: UpdateAction): StartPages = action.data

    interface Effects {
        /**
         * Callers may omit forceApi, which then defaults to false.
         */
        fun refresh(forceApi: Boolean = false)
    }

    class RefreshAsyncAction(val liveDataManager: LiveDataManager, val forceApi: Boolean) : AsyncAction {
        override fun call(dispatcher: Dispatcher?): Observable<Action> {
            // startWith places the empty StartPages ahead of the fetched result, clearing the
            // store before the io-scheduled load completes.
            return liveDataManager.getStartPages(forceApi)
                    .subscribeOn(Schedulers.io())
                    .map<Action> { UpdateAction(it) }
                    .startWith(UpdateAction(StartPages()))

        }

    }

    companion object {
        fun buildEffects(store: BaseStore, liveDataManager: LiveDataManager): Effects {
            return object : Effects {
                override fun refresh(forceApi: Boolean) {
                    // Every call dispatches to the given store through ActionDispatcher.
                    ActionDispatcher.dispatch(store, RefreshAsyncAction(liveDataManager, forceApi))
                }
            }
        }
    }
}
