/*
 * Copies a long-pressed message's text when its copy bubble is tapped. It shows the success toast,
 * dismisses the adapter's copy menu, then sets the text as an unlabelled plain-text clip, and
 * swallows any clipboard exception.
 */
package fm.castbox.live.ui.room.msg

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import live.stream.audio.voice.chat.cuddle.R

internal class CopyClickListener(
        private val adapter: MsgAdapter,
        private val textView: TextView
) : View.OnClickListener {
    override fun onClick(v: View) {
        ToastUtil.show(R.string.copy_success)
        adapter.mCopyMenu?.dismiss()
        try {
            val cm = v.context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            cm?.setPrimaryClip(ClipData.newPlainText(null, textView.text))
        } catch (ignore: Exception) {
        }
    }

}
