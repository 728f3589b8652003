package fm.castbox.live.model.data.info

import com.google.gson.annotations.SerializedName

/**
 * A user in a follow list: whether the signed-in user follows them, and when the relation began.
 */
class SocialUser(
        @SerializedName("uid") val uid: Int = 0,
        @SerializedName("name") val name: String? = null,
        @SerializedName("followed") var followed: Boolean = false,
        @SerializedName("op_time") val op_time: Long = 0L)
