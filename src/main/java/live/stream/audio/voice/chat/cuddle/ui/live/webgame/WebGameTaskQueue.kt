/*
 * Keeps pending Program items in one app-wide FIFO backed by ConcurrentLinkedQueue, which several
 * threads can share; callers read the head with peek, then drop it with poll, which discards the
 * item without returning it.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.webgame

import java.util.concurrent.ConcurrentLinkedQueue
import javax.inject.Inject
import javax.inject.Singleton
import fm.castbox.live.ui.gift.widget.Program

@Singleton
class WebGameTaskQueue @Inject constructor() {

    val gameTask = ConcurrentLinkedQueue<Program>()

    fun isEmpty(): Boolean {
        return gameTask.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return gameTask.isNotEmpty()
    }

    fun offer(program: Program) {
        gameTask.offer(program)
    }

    fun peek(): Program? {
        return gameTask.peek()
    }

    fun poll() {
        gameTask.poll()
    }

    fun clear() {
        gameTask.clear()
    }

    fun remove(program: Program) {
        gameTask.remove(program)
    }

    fun size() = gameTask.size

    /**
     * Walks every queued item, and is true as soon as any item's gift is a voice game.
     */
    fun hasVoiceGame(): Boolean {
        return gameTask.any { it.gift.isVoiceGame() }
    }
}
