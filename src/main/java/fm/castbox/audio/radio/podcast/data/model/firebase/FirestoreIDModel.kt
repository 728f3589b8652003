package fm.castbox.audio.radio.podcast.data.model.firebase

/** A Firestore model that knows its document's id. */
open class FirestoreIDModel {
    var id: String = ""
}
