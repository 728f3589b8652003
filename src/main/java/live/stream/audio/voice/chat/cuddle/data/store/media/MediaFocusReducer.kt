/*
 * Reducer for media focus: each update logs the change and builds a new state from the action's
 * mode and the current state's mode.
 */
package live.stream.audio.voice.chat.cuddle.data.store.media

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.annotation.Reducer
import fm.castbox.audio.radio.podcast.data.store.media.MediaFocus
import timber.log.Timber

@Reducer
class MediaFocusReducer {

    fun updateMediaFocus(state: MediaFocus, action: UpdateMediaFocusAction): MediaFocus {
        Timber.d("===> MediaFocus Changed: ${state.mode} => ${action.mode}")
        // The earlier mode goes second, so state mode A with action mode B gives MediaFocus(B, A).
        return MediaFocus(action.mode, state.mode)
    }

    class UpdateMediaFocusAction(val mode: MediaFocus.Mode) : Action
}
