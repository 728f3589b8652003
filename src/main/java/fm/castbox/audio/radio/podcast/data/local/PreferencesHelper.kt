package fm.castbox.audio.radio.podcast.data.local

import android.content.Context
import com.google.gson.Gson
import fm.castbox.audio.radio.podcast.data.model.account.Account
import java.util.Locale

/**
 * The app's settings and the stored account, in one SharedPreferences file.
 */
class PreferencesHelper(context: Context) {

    private val prefs = context.getSharedPreferences("castbox_preferences", Context.MODE_PRIVATE)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun isActivationReported(): Boolean = prefs.getBoolean("pref_activation_reported", false)

    fun markActivationReported() = prefs.edit().putBoolean("pref_activation_reported", true).apply()

    /**
     * True only for the first read in an installation.
     */
    val isFirstLaunch: Boolean
        get() {
            val first = prefs.getBoolean("pref_first_launch", true)
            if (first) {
                prefs.edit().putBoolean("pref_first_launch", false).apply()
            }
            return first
        }

    var account: Account?
        get() = prefs.getString("pref_account", null)?.let { Gson().fromJson(it, Account::class.java) }
        set(value) = prefs.edit().putString("pref_account", value?.let { Gson().toJson(it) }).apply()

    /** Whether this user has sent a whisper before; null until the first. */
    fun whisperSent(): Boolean? = if (prefs.contains("pref_whisper_sent")) prefs.getBoolean("pref_whisper_sent", false) else null

    fun setWhisperSent(sent: Boolean) = prefs.edit().putBoolean("pref_whisper_sent", sent).apply()

    /** A premium subscriber; set only by a verified subscription. */
    val isVip: Boolean
        get() = prefs.getBoolean("pref_vip", false)

    /** This run of the app. */
    val sessionId: String = java.util.UUID.randomUUID().toString()

    /** This installation's id, made on first use. */
    val deviceId: String
        get() = prefs.getString("pref_device_id", null) ?: java.util.UUID.randomUUID().toString().also {
            prefs.edit().putString("pref_device_id", it).apply()
        }

    val locale: String
        get() = Locale.getDefault().toString()

    val country: String
        get() = Locale.getDefault().country.lowercase(Locale.US)
}
