package fm.castbox.live.ui.room.plugins.call

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The mark on a seat whose call waits for an answer; its animator turns it. */
class CallWaitingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val animator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f).apply {
        duration = 1200
        repeatCount = ValueAnimator.INFINITE
    }
}
