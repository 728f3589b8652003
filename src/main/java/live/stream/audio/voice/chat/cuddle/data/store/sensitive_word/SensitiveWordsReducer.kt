/*
 * Holds the sensitive word list in a droidux store. Effects.refresh dispatches RefreshAsyncAction
 * through ActionDispatcher with no login check. The action loads the words on the io scheduler and
 * wraps each result in an UpdateAction, and onUpdateSensitiveWords makes that data the new state.
 * A load error becomes one UpdateAction with a default SensitiveWords.
 */
package live.stream.audio.voice.chat.cuddle.data.store.sensitive_word

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher
import live.stream.audio.voice.chat.cuddle.engine.live.LiveDataManager

@info.izumin.android.droidux.a.a_2
class SensitiveWordsReducer {
    class UpdateAction(val data: SensitiveWords): Action

    companion object {
        fun buildEffects(store: BaseStore, liveDataManager: LiveDataManager): Effects {
            return object : Effects {
                override fun refresh() {
                    // Each call starts a fresh load; calls made while a load is in progress are
                    // not merged or skipped here.
                    ActionDispatcher.dispatch(store, RefreshAsyncAction(liveDataManager))
                }
            }
        }
    }

    /**
     * The returned object replaces the previous state as a whole.
     */
    fun onUpdateSensitiveWords(action: UpdateAction): SensitiveWords {
        return action.data
    }

    class RefreshAsyncAction(val liveDataManager: LiveDataManager) : AsyncAction {
        override fun call(dispatcher: Dispatcher?): Observable<Action> {
            return liveDataManager.getSensitiveWords()
                    .subscribeOn(Schedulers.io())
                    .map<Action> { UpdateAction(it) }
                    // Falls back to an empty word list when loading fails
                    .onErrorReturnItem(UpdateAction(SensitiveWords()))
        }
    }

    interface Effects {
         fun refresh()
    }

}
