package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/**
 * A system message: its type (TxtMsg, ImgTxtMsg, ProductMsg), text, picture, and for a product
 * the coins it rewards.
 */
class FirestoreMessage(
        @get:PropertyName("type") @set:PropertyName("type")
        var type: String? = null,

        @get:PropertyName("text") @set:PropertyName("text")
        var text: String? = null,

        @get:PropertyName("pic") @set:PropertyName("pic")
        var pic: String? = null,

        @get:PropertyName("coins") @set:PropertyName("coins")
        var coins: Int = 0)
