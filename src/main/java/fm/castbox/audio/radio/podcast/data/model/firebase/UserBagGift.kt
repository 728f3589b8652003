package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/** Gifts of one kind in a user's bag: how many, and the catalogue's gift. */
open class UserBagGift(@get:PropertyName("count") @set:PropertyName("count")
                  var count: Int = 0,
                  var giftProduct: GiftProduct? = null) : UserBagProduct()
