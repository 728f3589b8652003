package fm.castbox.audio.radio.podcast.data.model.account

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The signed-in user as the backend returns it. An empty Account (uid 0) is the signed-out state;
 * "device" is the provider of the anonymous account made by "later".
 */
class Account(
        @SerializedName("uid") var uid: Int = 0,
        @SerializedName("provider") var provider: String? = null,
        @SerializedName("access_token") var accessToken: String? = null,
        @SerializedName("firebase_custom_token") var firebaseCustomToken: String? = null,
        @SerializedName("user_name") var userName: String? = null,
        @SerializedName("birthday") var birthday: String? = null) {

    val isLogin: Boolean
        get() = uid > 0 && !accessToken.isNullOrEmpty()

    fun isValid(): Boolean = uid > 0

    fun isRealLogin(): Boolean = isLogin && provider != null && provider != "device"

    companion object {
        /** True for a birthday (yyyyMMdd) at least 18 years ago. */
        @JvmStatic
        fun isExplicitAdultMode(birthday: String?): Boolean {
            val born = birthday?.let { runCatching { SimpleDateFormat("yyyyMMdd", Locale.US).parse(it) }.getOrNull() } ?: return false
            val adult = Calendar.getInstance().apply { time = born; add(Calendar.YEAR, 18) }
            return !adult.after(Calendar.getInstance())
        }
    }
}
