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
class BubblePopupWindow(val context: Context) : PopupWindow(context) {
    private var gravity = 0

    init {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
    }

    fun setBubbleView(view: View): BubblePopupWindow {
        contentView = view
        return this
    }

    /** Which side of the view the bubble sits on, as Gravity gives it. */
    fun gravity(gravity: Int): BubblePopupWindow {
        this.gravity = gravity
        return this
    }

    fun show(anchor: View) = showAsDropDown(anchor, 0, 0, gravity)
}
