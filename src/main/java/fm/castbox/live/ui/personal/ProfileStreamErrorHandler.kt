/*
 * Logs a failure from the profile stream as a Timber warning, with the throwable attached.
 */
package fm.castbox.live.ui.personal

import timber.log.Timber

object ProfileStreamErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.w(it, "getUserProfile error!")
    }

}
