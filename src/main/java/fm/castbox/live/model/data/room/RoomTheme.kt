package fm.castbox.live.model.data.room

import com.google.gson.annotations.SerializedName

/** A room background from remote config; smallPic is its thumbnail. */
class RoomTheme(
        @SerializedName("pic") val pic: String = "",
        @SerializedName("small_pic") val smallPic: String? = null)
