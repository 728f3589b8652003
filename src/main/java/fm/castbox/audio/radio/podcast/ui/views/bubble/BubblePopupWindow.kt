package fm.castbox.audio.radio.podcast.ui.views.bubble

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A small hint bubble beside a view; a tap outside closes it.
 */
class BubblePopupWindow(val context: Context) {
    private var gravity = 0

    private val popup = PopupWindow(context).apply {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
    }

    val contentView: View get() = popup.contentView

    fun setBubbleView(view: View): BubblePopupWindow {
        popup.contentView = view
        return this
    }

    /** Which side of the view the bubble sits on, as Gravity gives it. */
    fun gravity(gravity: Int): BubblePopupWindow {
        this.gravity = gravity
        return this
    }

    /** The side its arrow points to; this plain bubble draws no arrow. */
    fun setArrowDirection(direction: Int): BubblePopupWindow = this

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener): BubblePopupWindow {
        popup.setOnDismissListener(listener)
        return this
    }

    fun show(anchor: View) = popup.showAsDropDown(anchor, 0, 0, gravity)

    fun showAt(anchor: View) = show(anchor)

    fun dismiss() = popup.dismiss()
}
