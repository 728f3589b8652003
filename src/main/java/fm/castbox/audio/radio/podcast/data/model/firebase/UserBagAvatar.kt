package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

// Avatar frames and badges in a user's bag, each worn until its limit time.

class UserBagAvatar(@get:PropertyName("limit_time") @set:PropertyName("limit_time")
                    var limitTime: Long? = null) : UserBagProduct()

class UserBagBadge(@get:PropertyName("limit_time") @set:PropertyName("limit_time")
                   var limitTime: Long? = null) : UserBagProduct()
