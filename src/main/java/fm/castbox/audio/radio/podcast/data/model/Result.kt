package fm.castbox.audio.radio.podcast.data.model

import com.google.gson.annotations.SerializedName

/**
 * The backend's envelope: code 0 with the payload in data, or another code with a message.
 */
class Result<T>(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("msg") val msg: String? = null,
        @SerializedName("data") val data: T? = null)
