package fm.castbox.eventlogger

import android.content.Context
import android.os.Bundle
import timber.log.Timber

/**
 * The analytics sink: events go to the log, and the first open time is kept to tell the install's
 * age.
 */
class EventLogger private constructor() {

    private var installTime = System.currentTimeMillis()
    private var userId: String? = null

    fun init(context: Context) {
        val prefs = context.getSharedPreferences("event_logger", Context.MODE_PRIVATE)
        installTime = prefs.getLong("install_time", 0L)
        if (installTime == 0L) {
            installTime = System.currentTimeMillis()
            prefs.edit().putLong("install_time", installTime).apply()
        }
    }

    fun secondsSinceInstall(): Long = (System.currentTimeMillis() - installTime) / 1000

    fun setUserId(id: String?) {
        userId = id
    }

    fun logEvent(name: String, params: Bundle) {
        Timber.tag("EventLogger").i("%s %s user=%s", name, params, userId)
    }

    /** An attribution event, by its token. */
    fun report(token: String) = logEvent(token, Bundle())

    companion object {
        private val instance = EventLogger()

        @JvmStatic
        fun getInstance(): EventLogger = instance
    }
}
