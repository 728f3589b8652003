package fm.castbox.live.ui.personal

import app.logging.Logger

object LiveReminderErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Logs only the message at debug level, without the stack trace.
        Logger.debug("LiveReminderEvent error : " + it.message)
    }

}
