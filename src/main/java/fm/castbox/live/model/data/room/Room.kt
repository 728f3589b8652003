package fm.castbox.live.model.data.room

import com.google.gson.annotations.SerializedName
import fm.castbox.live.model.data.info.LiveUserInfo

/**
 * A live room as the backend lists it; status 1 is live.
 */
class Room(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String? = null,
        @SerializedName("user_info") val userInfo: LiveUserInfo? = null,
        @SerializedName("online_count") val onlineCount: Int = 0,
        @SerializedName("cover_url") val coverUrl: String? = null,
        @SerializedName("explicit") val explicit: Boolean = false,
        @SerializedName("multi_host") val isMultiHost: Boolean = false,
        @SerializedName("status") val status: Int = 0,
        @SerializedName("tag") val tag: String? = null,
        @SerializedName("live_from") val liveFrom: Long = 0L) {

    override fun toString(): String = "Room($id, $name)"
}
