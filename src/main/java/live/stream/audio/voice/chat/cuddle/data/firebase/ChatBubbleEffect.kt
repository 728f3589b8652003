/*
 * A chat bubble bag item with an optional "limit_time" expiry.
 */
package live.stream.audio.voice.chat.cuddle.data.firebase

import com.google.firebase.firestore.PropertyName

data class ChatBubbleEffect(
    @get:PropertyName("limit_time")
    @set:PropertyName("limit_time")
    var limitTime: Long? = null
) : UserBagProduct() {
    var chatBubbleProduct: ChatBubbleProduct? = null

    fun isCanUse(): Boolean {
        // A null limit never expires; otherwise the item is usable only while the limit is later
        // than the current epoch milliseconds.
        return limitTime?.let { it > System.currentTimeMillis() } ?: true
    }
}
