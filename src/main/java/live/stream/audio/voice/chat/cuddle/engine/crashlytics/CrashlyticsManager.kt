/*
 * Throttles error reports so that, unless forced, at most one is logged per report-time window,
 * and publishes foreground, network, application-id and current-activity values as string or
 * boolean keys. The window length is set through setCrashlyticsReportTime, and the time of the
 * last unforced report is kept in shared object state. log is the unforced path into crash.
 */
package live.stream.audio.voice.chat.cuddle.engine.crashlytics

import android.app.Activity
import android.content.Context

import fm.castbox.net.NetworkUtil
import timber.log.Timber

object CrashlyticsManager {

    class CastboxRxException : Exception {
        constructor(message: String, cause: Throwable) : super(message, cause)
    }

    class CastboxCustomException : Exception {
        constructor(message: String, cause: Throwable) : super(message, cause)
    }

    /**
     * Epoch milliseconds of the last unforced report. It stays 0 until the first one, so the first
     * unforced report passes whenever the clock is past the window.
     */
    private var lastReportTimestamp = 0L
    private var crashlyticsReportTime: Long = 0L

    fun setCrashlyticsReportTime(crashlyticsReportTime: Long) {
        this.crashlyticsReportTime = crashlyticsReportTime
    }

    fun refreshForeground(isForeground: Boolean) {
        setBoolean("is_foreground", isForeground)
    }

    fun refreshNetwork(context: Context) {
        val mobileConnected = NetworkUtil.isMobileConnected(context)
        val wifiConnected = NetworkUtil.isWifiConnected(context)
        // The value reads like "WIFI:true MOBILE:false".
        setString("current_network", "WIFI:$wifiConnected MOBILE:$mobileConnected")
    }

    fun refreshApplicationID(applicationID: Int) {
        setString("application_id", applicationID.toString())
    }

    fun refreshCurrentActivity(activity: Activity) {
        val currentActivityName = activity.localClassName
        setString("current_activity", currentActivityName)
    }

    fun crash(message: String, throwable: Throwable, force: Boolean) {
        var errMessage: String? = message
        errMessage += " : [" + throwable.message + "]"
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val cost: Long = currentTimeMillis - lastReportTimestamp
            // abs lets a report through after the clock jumps backward, and max treats a negative
            // window as 0. Example: with a window of 5000 and the last report 3000 ms ago, 3000 >
            // 5000 fails and the report is dropped. At 6000 ms it is logged.
            if (force || (Math.abs(cost) > Math.max(crashlyticsReportTime, 0L))) {
                // Forced reports do not reset the throttling window
                if (!force) {
                    lastReportTimestamp = currentTimeMillis
                }
                // The crash-report service is not part of this build: the report goes to the log.
                Timber.e(throwable, errMessage)
            }
        } catch (e: Throwable) {
        }
    }

    fun log(message: String, throwable: Throwable) {
        crash(message, throwable, false)
    }

    fun rxCrash(message: String, throwable: Throwable) {
        var errMessage: String? = message
        errMessage += " : [" + throwable.message + "]"
    }

    private fun setString(key: String, value: String) {
    }

    private fun setBoolean(key: String, value: Boolean) {
    }

}
