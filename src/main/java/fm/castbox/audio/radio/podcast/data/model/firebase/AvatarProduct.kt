package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/** An avatar frame of the product catalogue: its picture. */
class AvatarProduct(
        @get:PropertyName("pid") @set:PropertyName("pid")
        var pid: Int = 0,

        @get:PropertyName("resource") @set:PropertyName("resource")
        var resource: String? = null)
