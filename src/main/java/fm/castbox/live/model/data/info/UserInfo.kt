package fm.castbox.live.model.data.info

import com.google.gson.annotations.SerializedName

/** A user as rooms and messages name them. */
open class UserInfo(
        @SerializedName("uid") val uid: Int = 0,
        @SerializedName("name") val name: String? = null,
        @SerializedName("portrait_url") val portraitUrl: String? = null)
