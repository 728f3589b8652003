/*
 * Keeps the current audio-focus state and changes it through dispatch. A ChangeModeAction runs the
 * reducer over the current MediaFocus and replaces it, and every action is emitted back unchanged.
 */
package fm.castbox.audio.radio.podcast.data.store

import fm.castbox.audio.radio.podcast.data.store.media.MediaFocus
import fm.castbox.audio.radio.podcast.data.store.media.MediaFocusActions
import info.izumin.android.droidux.Action
import live.stream.audio.voice.chat.cuddle.data.store.media.MediaFocusReducer
import info.izumin.android.droidux.Dispatcher
import io.reactivex.Observable

/**
 * The media state: who holds the audio focus.
 */
class AppStore : Dispatcher {
    var mediaFocus = MediaFocus(MediaFocus.Mode.Default, null)
        private set

    /**
     * Nothing changes until the returned Observable is subscribed, because fromCallable defers the
     * work until then.
     */
    override fun dispatch(action: Action): Observable<Action> = Observable.fromCallable {
        if (action is MediaFocusActions.ChangeModeAction) {
            mediaFocus = MediaFocusReducer().updateMediaFocus(mediaFocus, MediaFocusReducer.UpdateMediaFocusAction(action.mode))
        }
        action
    }
}
