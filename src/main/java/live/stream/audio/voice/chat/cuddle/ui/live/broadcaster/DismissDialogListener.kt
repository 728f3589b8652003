/*
 * Stateless dialog button callback that dismisses the dialog and ignores which action fired.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

object DismissDialogListener : MaterialDialog.SingleButtonCallback {

	override fun onClick(dialog: MaterialDialog, action: DialogAction) {
		dialog.dismiss()
	}
}
