package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer

/**
 * RxJava error consumer that only prints the stack trace.
 */
object PrintStackTraceConsumer2: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
