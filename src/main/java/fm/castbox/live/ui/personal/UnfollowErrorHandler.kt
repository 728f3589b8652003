/*
 * Logs an unfollow failure at error level through Timber, with the throwable attached.
 */
package fm.castbox.live.ui.personal

import timber.log.Timber

object UnfollowErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Timber.e(throwable, "follow error!")
    }
}
