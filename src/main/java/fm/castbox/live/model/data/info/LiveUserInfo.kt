package fm.castbox.live.model.data.info

import com.google.gson.annotations.SerializedName

/** A user in a room: level, the avatar frame and badge in use, and whether an admin of the room. */
class LiveUserInfo @JvmOverloads constructor(
        uid: Int = 0,
        name: String? = null,
        portraitUrl: String? = null,
        @SerializedName("user_level") val userLevel: Int = 0,
        @SerializedName("avatar_id") val avatarId: Int? = null,
        @SerializedName("badge_id") val badgeId: Int? = null,
        @SerializedName("is_admin") val isAdmin: Boolean? = null) : UserInfo(uid, name, portraitUrl) {

    constructor(user: UserInfo) : this(user.uid, user.name, user.portraitUrl)

    val userInfo: UserInfo get() = this
}
