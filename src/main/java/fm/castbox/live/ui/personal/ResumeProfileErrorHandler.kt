package fm.castbox.live.ui.personal

import app.logging.Logger

/**
 * Logs a profile reload failure at warn level with its stack trace.
 */
object ResumeProfileErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.warn(it, "getUserProfile error!")
    }

}
