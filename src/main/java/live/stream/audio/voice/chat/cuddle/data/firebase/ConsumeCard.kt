/*
 * A bag gift carrying an optional "limit_time" value mapped to and from Firestore, which is null
 * when absent.
 */
package live.stream.audio.voice.chat.cuddle.data.firebase

import com.google.firebase.firestore.PropertyName
import fm.castbox.audio.radio.podcast.data.model.firebase.UserBagGift

data class ConsumeCard(
    @get:PropertyName("limit_time")
    @set:PropertyName("limit_time")
    var limitTime: Long? = null
) : UserBagGift()
