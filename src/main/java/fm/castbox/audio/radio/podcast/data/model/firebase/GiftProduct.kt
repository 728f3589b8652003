package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/** A gift of the product catalogue: its name, picture and price in coins. */
class GiftProduct(
        @get:PropertyName("pid") @set:PropertyName("pid")
        var pid: Int = 0,

        @get:PropertyName("name") @set:PropertyName("name")
        var name: String = "",

        @get:PropertyName("thumbnail") @set:PropertyName("thumbnail")
        var thumbnail: String = "",

        @get:PropertyName("price") @set:PropertyName("price")
        var price: Int = 0)
