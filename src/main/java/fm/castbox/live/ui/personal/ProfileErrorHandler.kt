package fm.castbox.live.ui.personal

import app.logging.Logger

/**
 * Logs a profile load failure at warn level with its stack trace.
 */
object ProfileErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.warn(it, "getUserProfile error!")
    }

}
