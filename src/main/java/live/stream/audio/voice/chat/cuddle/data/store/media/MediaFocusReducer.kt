package live.stream.audio.voice.chat.cuddle.data.store.media

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.a.a_2

@a_2
class MediaFocusReducer {

    fun updateMediaFocus(state: MediaFocus, action: UpdateMediaFocusAction): MediaFocus {
        a.a.a_2.a("===> MediaFocus Changed: ${state.mode} => ${action.mode}")
        // The incoming mode becomes current and the outgoing mode is passed second, so one step of
        // history is kept.
        return MediaFocus(action.mode, state.mode)
    }

    class UpdateMediaFocusAction(val mode: MediaFocus.Mode) : Action
}
