package fm.castbox.audio.radio.podcast.data.crashlytics

import timber.log.Timber

object CrashlyticsManager {
    @JvmStatic
    fun logException(message: String?, throwable: Throwable) {
        Timber.e(throwable, "non-fatal: %s", message)
    }
}
