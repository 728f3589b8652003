package fm.castbox.live.model.data.info

import com.google.gson.annotations.SerializedName

class LiveUserInfo(
        @SerializedName("uid") val uid: Int = 0,
        @SerializedName("name") val name: String? = null,
        @SerializedName("portrait_url") val portraitUrl: String? = null,
        @SerializedName("user_level") val userLevel: Int = 0)
