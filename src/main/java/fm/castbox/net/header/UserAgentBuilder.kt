package fm.castbox.net.header

import android.content.Context
import android.os.Build

object UserAgentBuilder {
    /** The app's identity for its own web pages: "package/version (Android release; model) key=value...". */
    @JvmStatic
    fun build(context: Context, sessionId: String, deviceId: String, countryCode: String?, uid: Int, channel: String): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "${context.packageName}/$version (Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) " +
                "session=$sessionId device=$deviceId country=${countryCode ?: ""} uid=$uid channel=$channel"
    }
}
