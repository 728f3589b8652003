package fm.castbox.live.ui.gift.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** What a view tells its queue of a program it plays. */
interface IVisualLifecycle {
    fun onStarted()

    fun onEnded()
}

/** An animator's start and end told to the queue's lifecycle. */
open class VisualLifecycle(private val lifecycle: IVisualLifecycle) : AnimatorListenerAdapter(), IVisualLifecycle {
    override fun onStarted() = lifecycle.onStarted()

    override fun onEnded() = lifecycle.onEnded()

    override fun onAnimationStart(animation: Animator) = onStarted()

    override fun onAnimationEnd(animation: Animator) = onEnded()
}
