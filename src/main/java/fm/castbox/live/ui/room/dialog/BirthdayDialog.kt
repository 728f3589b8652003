/*
 * Shows a one-button notice that a birthday is needed and returns the shown dialog, so the caller
 * can dismiss it.
 */
package fm.castbox.live.ui.room.dialog

import android.app.Activity
import com.afollestad.materialdialogs.MaterialDialog
import live.stream.audio.voice.chat.cuddle.R

class BirthdayDialog {
    object BirthdayDialogFactory {
        @JvmStatic
        fun show(activity: Activity, callback: MaterialDialog.SingleButtonCallback?): MaterialDialog =
                MaterialDialog.Builder(activity)
                        .content(R.string.live_birthday_needed)
                        .positiveText(R.string.ok)
                        .onPositive { dialog, which -> callback?.onClick(dialog, which) }
                        .show()
    }
}
