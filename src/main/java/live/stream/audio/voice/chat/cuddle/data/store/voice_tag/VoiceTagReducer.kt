/*
 * Loads voice tags in the background and keeps the response as store state. Calling refresh on the
 * Effects from buildEffects dispatches RefreshAsyncAction. That action fetches tags from
 * LiveDataManager, subscribing on the IO scheduler, and wraps the result in ObtainAction.
 * onRefreshVoiceTag then makes that response the new state.
 */
package live.stream.audio.voice.chat.cuddle.data.store.voice_tag

import fm.castbox.live.model.data.info.VoiceTagResponse
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.a.a_2
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.engine.dispatch.ActionDispatcher
import live.stream.audio.voice.chat.cuddle.engine.live.LiveDataManager

@a_2
class VoiceTagReducer {

    /**
     * Takes no prior state, so each response, including the empty list sent after a failed fetch,
     * fully replaces what was stored.
     */
    fun onRefreshVoiceTag(action: ObtainAction): VoiceTagResponse {
        return action.data
    }

    class ObtainAction(val data: VoiceTagResponse) : Action

    class RefreshAsyncAction(private val liveDataManager: LiveDataManager) : AsyncAction {
        override fun call(dispatcher: Dispatcher?): Observable<Action> {
            return liveDataManager.getVoiceTag()
                .subscribeOn(Schedulers.io())
                .map<Action> { ObtainAction(it) }
                // On failure, publish an empty tag list instead of an error
                .onErrorReturn { ObtainAction(VoiceTagResponse(arrayListOf())) }
        }
    }

    companion object {
        /**
         * Captures the store and manager, so callers can start a fetch without building the async
         * action themselves.
         */
        fun buildEffects(store: BaseStore, liveDataManager: LiveDataManager): Effects {
            return object : Effects {
                override fun refresh() {
                    ActionDispatcher.dispatch(store, RefreshAsyncAction(liveDataManager))
                }
            }
        }
    }

    interface Effects {
        fun refresh()
    }
}
