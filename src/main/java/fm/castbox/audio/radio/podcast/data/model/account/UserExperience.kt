package fm.castbox.audio.radio.podcast.data.model.account

import com.google.gson.annotations.SerializedName

/** A user's levels: as a giver, and as a host. */
class UserExperience(@SerializedName("level") val level: Int = 0,
                     @SerializedName("host_experience") val hostExperience: HostExperience = HostExperience()) {
    class HostExperience(@SerializedName("level") val level: Int = 0)
}
