/*
 * Holds the action that asks AppStore to switch the media focus mode.
 */
package fm.castbox.audio.radio.podcast.data.store.media

import info.izumin.android.droidux.Action

object MediaFocusActions {
    class ChangeModeAction(val mode: MediaFocus.Mode) : Action
}
