package fm.castbox.live.model.config

import com.google.gson.annotations.SerializedName

/** The live settings from remote config: the system users whose messages the inbox shows. */
class LiveSettings(@SerializedName("system_chat_users") val systemChatUsers: List<SystemChatUser> = emptyList()) {
    class SystemChatUser(
            @SerializedName("uid") val uid: Int = 0,
            @SerializedName("title") val title: String? = null,
            @SerializedName("pic") val pic: String? = null)
}
