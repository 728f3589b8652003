/*
 * An RxJava error handler that prints any throwable's stack trace and does nothing else.
 */
package fm.castbox.live.ui.room.broadcaster

import io.reactivex.functions.Consumer

object ErrorLogConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
