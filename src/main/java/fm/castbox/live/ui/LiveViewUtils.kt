package fm.castbox.live.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import fm.castbox.audio.radio.podcast.ui.views.bubble.BubblePopupWindow
import live.stream.audio.voice.chat.cuddle.R

object LiveViewUtils {
    /** Runs the effect once the view is laid out. */
    @JvmStatic
    fun postPerform(view: View, perform: () -> Unit) {
        view.post(perform)
    }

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

/** Hands Glide's request manager for the view's screen, unless that screen is gone. */
fun View.withRequestManager(block: (RequestManager) -> Unit) {
    val activity = context as? Activity
    if (activity == null || !activity.isFinishing && !activity.isDestroyed) block(Glide.with(context))
}
