package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Closes the dialog on the button press and does nothing else.
 */
object DismissDialogListener2 : MaterialDialog.SingleButtonCallback {

	override fun onClick(dialog: MaterialDialog, action: DialogAction) {
		dialog.dismiss()
	}
}
