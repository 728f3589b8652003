/*
 * Static helpers that configure animators, attach listeners, group animators in an AnimatorSet and
 * start them with a lifecycle. Each helper returns its argument so calls can chain. There are also
 * shared random numbers for spreading effects.
 */
package fm.castbox.live.ui.gift.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import java.util.Random

/** Builds the effects' animators in chains, and their random spreads. */
object AnimatorHelper {
    /**
     * One Random, shared by every caller.
     */
    private val random = Random()

    /**
     * Negative numbers and null mean leave that setting alone. For example, configure(a) changes
     * nothing, and configure(a, duration = 300) sets only the duration.
     */
    @JvmStatic
    fun <T : Animator> configure(animator: T, duration: Long = -1, startDelay: Long = -1, repeatCount: Int = -1,
                                 interpolator: TimeInterpolator? = null): T {
        if (duration >= 0) animator.duration = duration
        if (startDelay >= 0) animator.startDelay = startDelay
        // repeatCount exists only on ValueAnimator, so for an AnimatorSet the value is ignored.
        if (repeatCount >= 0 && animator is ValueAnimator) animator.repeatCount = repeatCount
        interpolator?.let { animator.interpolator = it }
        return animator
    }

    @JvmStatic
    fun <T : Animator> withListener(animator: T, listener: Animator.AnimatorListener): T = animator.apply { addListener(listener) }

    @JvmStatic
    fun <T : Animator> addListener(animator: T, listener: Animator.AnimatorListener): T = withListener(animator, listener)

    @JvmStatic
    fun <T : ValueAnimator> withUpdateListener(animator: T, listener: ValueAnimator.AnimatorUpdateListener): T =
            animator.apply { addUpdateListener(listener) }

    @JvmStatic
    fun <T : ValueAnimator> addUpdateListener(animator: T, listener: ValueAnimator.AnimatorUpdateListener): T = withUpdateListener(animator, listener)

    @JvmStatic
    fun playTogether(set: AnimatorSet, vararg animators: Animator): AnimatorSet = set.apply { playTogether(*animators) }

    /**
     * Takes a List where playTogether takes varargs. Both add to the given set and return it
     * without starting it.
     */
    @JvmStatic
    fun playAll(set: AnimatorSet, animators: List<Animator>): AnimatorSet = set.apply { playTogether(animators) }

    @JvmStatic
    fun playSequentially(set: AnimatorSet, vararg animators: Animator): AnimatorSet = set.apply { playSequentially(*animators) }

    /** Starts the animator, telling the lifecycle of its start and end. */
    @JvmStatic
    fun <T : Animator> withLifecycle(animator: T, lifecycle: VisualLifecycle): T = animator.apply {
        // The listener is added before start so that onAnimationStart reaches the lifecycle; a
        // listener added after start could miss the start callback.
        addListener(lifecycle)
        start()
    }

    /**
     * Wraps a plain IVisualLifecycle in VisualLifecycle so that it can listen to the animator,
     * then starts the animator.
     */
    @JvmStatic
    fun <T : Animator> bindLifecycle(animator: T, lifecycle: IVisualLifecycle): T = withLifecycle(animator, VisualLifecycle(lifecycle))

    /** A random fraction in [0, 1). */
    @JvmStatic
    fun nextFraction(): Double = random.nextDouble()

    /** A random int, never negative. */
    @JvmStatic
    fun nextInt(): Int = random.nextInt(Int.MAX_VALUE)
}
