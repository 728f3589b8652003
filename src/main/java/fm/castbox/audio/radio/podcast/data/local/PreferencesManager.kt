package fm.castbox.audio.radio.podcast.data.local

import android.content.Context
import fm.castbox.net.GsonProvider

/**
 * Launch and live-room bookkeeping kept across launches.
 */
class PreferencesManager(context: Context) {

    private val prefs = context.getSharedPreferences("castbox_preferences", Context.MODE_PRIVATE)

    val isDarkMode: Boolean?
        get() = prefs.getBoolean("pref_dark_theme", false)

    /** Set while transactions the user has not looked at exist. */
    /** Whether the user has called from a story before. */
    fun isCallGuideShown(): Boolean? = prefs.getBoolean("call_guide_shown", false)

    fun setCallGuideShown(shown: Boolean) = prefs.edit().putBoolean("call_guide_shown", shown).apply()

    /** Which notifications the user wants: the system's, messages, new followers and lives. */
    fun setSystemNotificationEnabled(enabled: Boolean) = prefs.edit().putBoolean("system_notification", enabled).apply()

    fun setMessageNotificationEnabled(enabled: Boolean) = prefs.edit().putBoolean("message_notification", enabled).apply()

    fun setFollowNotificationEnabled(enabled: Boolean) = prefs.edit().putBoolean("follow_notification", enabled).apply()

    fun setLiveNotificationEnabled(enabled: Boolean) = prefs.edit().putBoolean("live_notification", enabled).apply()

    fun hasNewTransactions(): Boolean? = prefs.getBoolean("has_new_transactions", false)

    /** The PayPal addresses the user cashed out to, as a JSON list. */
    var paypalAccountsJson: String?
        get() = prefs.getString("paypal_accounts", null)
        set(value) = prefs.edit().putString("paypal_accounts", value).apply()

    val paypalAccounts: List<String>
        get() = paypalAccountsJson?.let { GsonProvider.gson().fromJson(it, Array<String>::class.java).toList() } ?: emptyList()

    var selectedAccountIndex: Int?
        get() = prefs.getInt("paypal_selected", 0)
        set(value) = prefs.edit().putInt("paypal_selected", value ?: 0).apply()

    var lastLaunchTime: Long
        get() = prefs.getLong("last_launch_time", 0L)
        set(value) = prefs.edit().putLong("last_launch_time", value).apply()

    var installTrackReported: Boolean?
        get() = if (prefs.contains("install_track_reported")) prefs.getBoolean("install_track_reported", false) else null
        set(value) = prefs.edit().putBoolean("install_track_reported", value == true).apply()

    /** Set once this install has started its first live, and joined its first. */
    var firstCreateLive: Boolean?
        get() = prefs.getBoolean("first_create_live", false)
        set(value) = prefs.edit().putBoolean("first_create_live", value == true).apply()

    var firstJoinLive: Boolean?
        get() = prefs.getBoolean("first_join_live", false)
        set(value) = prefs.edit().putBoolean("first_join_live", value == true).apply()

    /**
     * The id of the room this user broadcasts in, kept while the live runs so it can be resumed.
     */
    var joinedRoomId: String?
        get() = prefs.getString("joined_room_id", null)
        set(value) = prefs.edit().putString("joined_room_id", value).apply()
}
