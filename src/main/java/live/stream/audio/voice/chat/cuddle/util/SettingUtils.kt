package live.stream.audio.voice.chat.cuddle.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object SettingUtils {
    /** Opens the system's settings page of this app (permissions, notifications). */
    @JvmStatic
    fun openAppSetting(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
