/*
 * Logs any Throwable at error level through Timber, with its message in the text.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import timber.log.Timber

object ThrowableLogHandler: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.e(throwable, "throwable %s", throwable.message)
    }
}
