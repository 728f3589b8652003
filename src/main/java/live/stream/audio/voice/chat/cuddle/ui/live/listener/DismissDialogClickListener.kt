/*
 * Stateless singleton callback that dismisses the dialog whose button was pressed, whatever the
 * action.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogClickListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
        dialog.dismiss()
    }
}
