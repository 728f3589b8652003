/*
 * Stays hidden until show names a target user; the send button then passes that user and the typed
 * text to onSend. Nothing is sent when there is no target, the text is blank or onSend is unset.
 * Clearing and hiding are left to the caller.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.whisper

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import fm.castbox.live.model.data.info.UserInfo
import live.stream.audio.voice.chat.cuddle.R

/** The broadcaster's whisper box: text to one user of the room, handed to onSend. */
class WhisperInputView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var onSend: ((UserInfo, String) -> Unit)? = null

    private var user: UserInfo? = null

    private val input = EditText(context)

    init {
        visibility = GONE
        // Zero width with weight 1 lets the input take whatever width the button leaves.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply {
            setText(R.string.live_whisper_send)
            setOnClickListener { user?.let { if (input.text.isNotBlank()) onSend?.invoke(it, input.text.toString()) } }
        })
    }

    fun show(user: UserInfo) {
        this.user = user
        input.hint = context.getString(R.string.live_whisper_hint, user.name)
        visibility = VISIBLE
    }

    fun clear() = input.setText("")

    fun hide() {
        visibility = GONE
    }
}
