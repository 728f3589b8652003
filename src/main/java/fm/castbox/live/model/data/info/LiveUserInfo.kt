package fm.castbox.live.model.data.info

import com.google.gson.annotations.SerializedName

/** A user in a room: levels, the avatar frame, badge and chat bubble in use, and whether an admin of the room. */
class LiveUserInfo @JvmOverloads constructor(
        uid: Int = 0,
        name: String? = null,
        portraitUrl: String? = null,
        @SerializedName("user_level") var userLevel: Int = 0,
        @SerializedName("avatar_id") var avatarId: Int? = null,
        @SerializedName("badge_id") var badgeId: Int? = null,
        @SerializedName("is_admin") val isAdmin: Boolean? = null,
        @SerializedName("host_level") var hostLevel: Int = 0,
        @SerializedName("chat_bubble") var chatBubble: Int? = null) : UserInfo(uid, name, portraitUrl) {

    constructor(user: UserInfo) : this(user.uid, user.name, user.portraitUrl)

    val userInfo: UserInfo get() = this
}
