package fm.castbox.live.ui.personal

import app.logging.Logger

/**
 * Logs a social data failure at warn level with its stack trace.
 */
object SocialDataErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.warn(it, "social data error!")
    }

}
