package fm.castbox.live.ui.personal

import app.logging.Logger

/**
 * Logs a failed unfollow with its stack trace at error level.
 */
object UnfollowErrorHandler : (Throwable) -> Unit {override fun invoke(throwable: Throwable) {
        Logger.error(throwable, "follow error!")
    }
}
