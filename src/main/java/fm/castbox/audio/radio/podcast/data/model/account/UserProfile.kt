package fm.castbox.audio.radio.podcast.data.model.account

import com.google.gson.annotations.SerializedName

/** A user as their profile shows them; followed is whether the signed-in user follows them. */
class UserProfile(
        @SerializedName("uid") val uid: Int = 0,
        @SerializedName("user_name") val userName: String? = null,
        @SerializedName("about_me") val aboutMe: String? = null,
        @SerializedName("photos") val photos: List<String> = emptyList(),
        @SerializedName("followed") val followed: Boolean = false)
