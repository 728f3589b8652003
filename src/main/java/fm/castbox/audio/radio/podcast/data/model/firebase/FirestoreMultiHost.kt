/*
 * Firestore model of the host slots stored under multi_host. By default it holds MAX_COUNT (5)
 * slots, each set to the EMPTY status value.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

data class FirestoreMultiHost(
        @get:PropertyName("multi_host") @set:PropertyName("multi_host")
        var multiHost: MutableList<Int> = MutableList(MAX_COUNT) { MultiHostStatus.EMPTY.value }
) {
    companion object {
        const val MAX_COUNT = 5
    }
}
