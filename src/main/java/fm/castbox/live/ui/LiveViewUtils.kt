package fm.castbox.live.ui

import android.graphics.Color
import android.widget.TextView
import fm.castbox.audio.radio.podcast.ui.views.bubble.BubblePopupWindow
import live.stream.audio.voice.chat.cuddle.R

object LiveViewUtils {
    /** The bubble, showing the text. */
    @JvmStatic
    fun createBubble(bubble: BubblePopupWindow, content: String): BubblePopupWindow {
        val padding = (8 * bubble.context.resources.displayMetrics.density).toInt()
        return bubble.setBubbleView(TextView(bubble.context).apply {
            text = content
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        })
    }
}

/** The bubble, showing the text of its one action (the view R.id.bubble_text_view). */
fun BubblePopupWindow.bindCopyText(text: String): BubblePopupWindow =
        LiveViewUtils.createBubble(this, text).apply { contentView.id = R.id.bubble_text_view }
