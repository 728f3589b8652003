/*
 * Holds one bag entry mapped to the Firestore fields new, pid and category; every property has a
 * default, so Firestore can build it with no arguments.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

open class UserBagProduct(@get:PropertyName("new") @set:PropertyName("new")
                          open var isNew: Boolean = false,
                          @get:PropertyName("pid") @set:PropertyName("pid")
                          var pid: Int = 0,
                          @get:PropertyName("category") @set:PropertyName("category")
                          var category: Int = 0) {
}
