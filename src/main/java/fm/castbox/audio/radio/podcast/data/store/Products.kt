package fm.castbox.audio.radio.podcast.data.store

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore

/** The product catalogue from Firestore's products collection, by pid, kept current. */
class Products {
    private var products: Map<String, DocumentSnapshot> = emptyMap()

    init {
        FirebaseFirestore.getInstance().collection("products").addSnapshotListener { snapshot, _ ->
            products = snapshot.documents.associateBy { it.id }
        }
    }

    fun <T> getProduct(type: Class<T>, pid: Int): T? = products[pid.toString()]?.toObject(type)
}
