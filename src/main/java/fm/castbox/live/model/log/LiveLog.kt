/*
 * Sends debug logs through Timber, tagged "Live" unless the caller names a tag, optionally with a
 * throwable.
 */
package fm.castbox.live.model.log

import timber.log.Timber

/**
 * The live engine's log.
 */
object LiveLog {
    @JvmStatic
    fun d(message: String) = Timber.tag("Live").d(message)

    @JvmStatic
    fun d(tag: String, message: String) = Timber.tag(tag).d(message)

    @JvmStatic
    fun d(throwable: Throwable, message: String) = Timber.tag("Live").d(throwable, message)
}
