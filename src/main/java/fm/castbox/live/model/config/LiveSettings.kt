package fm.castbox.live.model.config

import com.google.gson.annotations.SerializedName
import live.stream.audio.voice.chat.cuddle.data.firebase.Emoji

/** The live settings from remote config: the system users whose messages the inbox shows, and the rooms' emojis. */
class LiveSettings(@SerializedName("system_chat_users") val systemChatUsers: List<SystemChatUser> = emptyList(),
                   @SerializedName("emojis") val emojis: List<Emoji> = emptyList()) {
    class SystemChatUser(
            @SerializedName("uid") val uid: Int = 0,
            @SerializedName("title") val title: String? = null,
            @SerializedName("pic") val pic: String? = null)
}
