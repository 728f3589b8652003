/*
 * A Firestore product with an extra "resource" field that can be turned into a JSON product.
 */
package live.stream.audio.voice.chat.cuddle.data.firebase

import com.google.firebase.firestore.PropertyName

data class BadgeProduct(
    @get:PropertyName("resource")
    @set:PropertyName("resource")
    var resource: String = ""
) : Product() {
    /**
     * Passes the inherited pid, category, name and thumbnail, then resource, in constructor order.
     */
    fun toBadgeJsonProduct(): BadgeJsonProduct {
        return BadgeJsonProduct(pid, category, name, thumbnail, resource)
    }
}
