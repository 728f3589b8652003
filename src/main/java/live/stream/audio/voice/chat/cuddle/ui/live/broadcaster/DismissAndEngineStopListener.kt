/*
 * MaterialDialog button callback that dismisses the dialog and then stops EventTracker, in that
 * order, whatever action was pressed.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import live.stream.audio.voice.chat.cuddle.engine.tracker.EventTracker

object DismissAndEngineStopListener: MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
        EventTracker.stop()
    }
}
