/*
 * RxJava error consumer that prints each Throwable's stack trace to standard error.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer

object PrintStackTraceConsumer: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
