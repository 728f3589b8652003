package fm.castbox.audio.radio.podcast.data.model.account

import com.google.gson.annotations.SerializedName

/** A file the backend keeps, at its URL. */
class UploadFile(@SerializedName("url") val url: String? = null) {
    enum class TYPE { IMAGE }
}
