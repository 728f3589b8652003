/*
 * Logs the message of a live-reminder error at debug level through Timber.
 */
package fm.castbox.live.ui.personal

import timber.log.Timber

object LiveReminderErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.d("LiveReminderEvent error : " + it.message)
    }

}
