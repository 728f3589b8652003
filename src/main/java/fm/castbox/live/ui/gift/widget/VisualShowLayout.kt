/*
 * Queues programs and hands them to the subclass's handlePerform in order. The subclass must call
 * onEnded on the lifecycle it receives, which clears playing and posts the next program; until
 * then, later programs wait in the queue.
 */
package fm.castbox.live.ui.gift.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import java.util.ArrayDeque

/**
 * A view that plays effects one at a time: each program performed waits until the ones before it
 * have ended.
 */
abstract class VisualShowLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val programs = ArrayDeque<Program>()

    /**
     * True from the moment a program is handed over until its onEnded; while it is true, perform
     * only adds to the queue.
     */
    private var playing = false

    fun perform(program: Program) {
        programs.add(program)
        if (!playing) next()
    }

    private fun next() {
        val program = programs.poll() ?: return
        playing = true
        handlePerform(program, object : IVisualLifecycle {
            override fun onStarted() {}

            override fun onEnded() {
                playing = false
                // Posting moves the next program to a later main-loop turn, so it does not start
                // inside the ending animator's callback.
                post { next() }
            }
        })
    }

    abstract fun handlePerform(program: Program, lifecycle: IVisualLifecycle)

    abstract fun handleCancel()

    abstract fun handlePause()

    abstract fun handleResume()
}
