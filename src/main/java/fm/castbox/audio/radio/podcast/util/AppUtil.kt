package fm.castbox.audio.radio.podcast.util

import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper

object AppUtil {
    @JvmStatic
    fun getProcessName(): String = Application.getProcessName()

    /** The channel the app was installed from; "gp" (Google Play) unless a campaign set another. */
    @JvmStatic
    fun getCampaignChannel(preferences: PreferencesHelper): String = preferences.getString("pref_campaign_channel", "gp")

    @JvmStatic
    fun getAppVersion(context: Context): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getDeviceModel(): String = Build.MODEL

    /** The channel the app was installed from. */
    @JvmStatic
    fun getChannel(context: Context): String = getCampaignChannel(PreferencesHelper(context))

    @JvmStatic
    fun getAndroidId(context: Context): String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
