package fm.castbox.live.ui

import android.graphics.Color
import android.widget.TextView
import fm.castbox.audio.radio.podcast.ui.views.bubble.BubblePopupWindow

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
