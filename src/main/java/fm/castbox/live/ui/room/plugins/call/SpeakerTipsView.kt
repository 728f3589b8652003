/*
 * Holds one looping alpha animator per view; startAnim begins it and stopAnim cancels it, which
 * leaves the view at whatever alpha it had reached.
 */
package fm.castbox.live.ui.room.plugins.call

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The ring around a speaker, pulsing while they speak. */
class SpeakerTipsView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.3f).apply {
        duration = 600
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    fun startAnim() {
        // The isStarted guard stops a repeated call from restarting the pulse at full alpha.
        if (!animator.isStarted) animator.start()
    }

    fun stopAnim() = animator.cancel()
}
