package live.stream.audio.voice.chat.cuddle.data.firebase

import com.google.gson.annotations.SerializedName

/** An emoji of the live settings: its price (0 is free) and the animations one of which it sends. */
class Emoji(@SerializedName("id") val id: Int = 0,
            @SerializedName("price") val price: Int = 0,
            @SerializedName("cover") val cover: String? = null,
            @SerializedName("resources") val resources: List<String> = emptyList(),
            @SerializedName("duration") val duration: Int = 0,
            @SerializedName("hide_delay_sec") val hideDelaySec: Int = 0,
            @SerializedName("type") val type: Int = 0) {
    var enable = true
}
