/*
 * Logs a failure to load social data as a Timber warning, with the throwable attached.
 */
package fm.castbox.live.ui.personal

import timber.log.Timber

object SocialDataErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.w(it, "social data error!")
    }

}
