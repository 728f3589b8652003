package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import logging.facade.Logger

object ThrowableLogHandler: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Unlike the print handlers, this records the error through the app logger.
        Logger.logThrowable(throwable, "throwable %s", throwable.message)
    }
}
