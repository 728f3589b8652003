/*
 * Error handler for state observation that only logs the throwable with a fixed message.
 */
package fm.castbox.live.core

import fm.castbox.live.model.log.LiveLog
import io.reactivex.functions.Consumer

object ImStateErrorConsumer : Consumer<Throwable>{

    override fun accept(it: Throwable) {
        LiveLog.d(it, "observeImState error!")
    }
}
