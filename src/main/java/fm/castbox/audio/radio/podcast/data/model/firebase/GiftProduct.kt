package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/** A gift of the product catalogue: its name and picture. */
class GiftProduct(
        @get:PropertyName("pid") @set:PropertyName("pid")
        var pid: Int = 0,

        @get:PropertyName("name") @set:PropertyName("name")
        var name: String = "",

        @get:PropertyName("thumbnail") @set:PropertyName("thumbnail")
        var thumbnail: String = "")
