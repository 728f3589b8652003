/*
 * Every logEvent overload fills in defaults (item "", value 0, no extras) and ends in the
 * five-argument one, which packs them into a Bundle for EventLogger. Screen time is the
 * elapsedRealtime gap between trackScreenStart and trackScreenEnd, keyed by screen name.
 */
package fm.castbox.audio.radio.podcast.data

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import fm.castbox.eventlogger.EventLogger

/**
 * The app's analytics calls: events with a category, an item and a value, and screen times.
 */
class CastBoxEventLogger(private val eventLogger: EventLogger) {

    private val screenStarts = HashMap<String, Long>()

    fun logEvent(event: String, category: String?) = logEvent(event, category, "")

    fun logEvent(event: String, category: String?, item: String?) = logEvent(event, category, item, 0L)

    fun logEvent(event: String, category: String?, item: String?, value: Long) = logEvent(event, category, item, value, HashMap())

    fun logEvent(event: String, category: String?, item: String?, extras: HashMap<String, Any>) = logEvent(event, category, item, 0L, extras)

    fun logEvent(event: String, category: String?, item: String?, value: Long, extras: HashMap<String, Any>) {
        val params = Bundle()
        params.putString("category", category)
        params.putString("item", item)
        params.putLong("value", value)
        // Extras go in as strings, so a number passed here arrives as text, unlike value.
        extras.forEach { (key, extra) -> params.putString(key, extra.toString()) }
        eventLogger.logEvent(event, params)
    }

    fun trackScreenStart(activity: Activity, screen: String) {
        screenStarts[screen] = SystemClock.elapsedRealtime()
    }

    fun trackScreenEnd(screen: String) {
        // An end with no start, or a second end, logs nothing; a second start before the end
        // overwrites the first.
        val start = screenStarts.remove(screen) ?: return
        logEvent("screen_time", screen, "", SystemClock.elapsedRealtime() - start)
    }

    /** Seconds since the app was first opened. */
    fun duration(): Long = eventLogger.secondsSinceInstall()
}
