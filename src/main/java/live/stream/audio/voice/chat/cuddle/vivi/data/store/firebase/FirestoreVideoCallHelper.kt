/*
 * Watches one Firestore document for the signed-in account and turns its "video_call" field into a
 * FirestoreVideoCall. The document sits at the helper's collection path, then the account uid,
 * then video_call/video_call. Gson writes the field's value to a JSON tree and reads it back as
 * the class, matching keys to fields by name. One entry point hands each result to a caller's
 * callback and returns the registration. The other feeds each result to a lazily built reducer and
 * keeps no handle.
 */
package live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.gson.Gson
import live.stream.audio.voice.chat.cuddle.data.store.FirestoreHelper
import live.stream.audio.voice.chat.cuddle.vivi.data.store.videochat.FirestoreVideoChatReducer
import timber.log.Timber

class FirestoreVideoCallHelper {
    companion object {

        /**
         * Each call builds a new object that captures firestoreHelper, so each result has its own
         * lazy reducer.
         */
        fun methods(firestoreHelper: FirestoreHelper): IFirestoreVideoChatHelper {
            return object : IFirestoreVideoChatHelper {

                /**
                 * Lazy, so the reducer is built only when the first snapshot is
                 * handled.
                 */
                private val firestoreVideoCallReducer: FirestoreVideoChatReducer.IFirestoreVideoChatReducer by lazy {
                    FirestoreVideoChatReducer.methods(
                        firestoreHelper.store()
                    )
                }

                /**
                 * The uid is read when the listener is added, not per snapshot, so an account
                 * change needs a new subscription. Calling remove on the returned registration
                 * stops the callbacks.
                 */
                override fun observeVideoChat(callback: (FirestoreVideoCall?) -> Unit): ListenerRegistration {
                    return FirebaseFirestore
                        .getInstance()
                        .collection(firestoreHelper.collectionPath())
                        .document("${firestoreHelper.store().getAccount().uid}")
                        .collection("video_call")
                        .document("video_call")
                        .addSnapshotListener(object : EventListener<DocumentSnapshot> {

                            override fun onEvent(
                                snapshot: DocumentSnapshot?,
                                error: FirebaseFirestoreException?
                            ) {
                                // A null snapshot comes with an error. The error is ignored and the
                                // callback is not called, so the caller keeps its last value.
                                if (snapshot == null) {
                                    return
                                }

                                // A missing or null field gives null here, and the callback
                                // receives that null.
                                val videoCall = snapshot.get("video_call")?.let {
                                    Gson().fromJson(
                                        Gson().toJsonTree(it),
                                        FirestoreVideoCall::class.java
                                    )
                                }
                                callback(videoCall)
                            }

                        })
                }

                /**
                 * The registration from addSnapshotListener is dropped, so this listener cannot be
                 * removed through this helper.
                 */
                override fun observeVideoChat() {
                    FirebaseFirestore
                        .getInstance()
                        .collection(firestoreHelper.collectionPath())
                        .document("${firestoreHelper.store().getAccount().uid}")
                        .collection("video_call")
                        .document("video_call")
                        .addSnapshotListener(object : EventListener<DocumentSnapshot> {

                            override fun onEvent(
                                snapshot: DocumentSnapshot?,
                                error: FirebaseFirestoreException?
                            ) {
                                // A null snapshot comes with an error, and the reducer is left as
                                // it was.
                                if (snapshot == null) {
                                    return
                                }

                                // A failure in the Gson round trip or in the reducer is only
                                // logged. The listener stays attached and handles the next
                                // snapshot.
                                try {
                                    snapshot.get("video_call")?.run {
                                        val json = Gson().toJsonTree(this)
                                        val videoCall = Gson().fromJson(
                                            json,
                                            FirestoreVideoCall::class.java
                                        )

                                        // This is the first use of firestoreVideoCallReducer, so
                                        // the reducer is built on the first snapshot that reaches
                                        // here.
                                        firestoreVideoCallReducer.updateVideoCall(videoCall)
                                    } ?: run {
                                        firestoreVideoCallReducer.updateVideoCall(null)
                                    }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                    Timber.tag("FirestoreHelper").e(t, "observableVideoCall error")
                                }
                            }

                        })
                }
            }
        }
    }

    /**
     * The two overloads read the same document. They differ only in where results go and whether
     * the caller can end the listener.
     */
    interface IFirestoreVideoChatHelper {
        fun observeVideoChat(callback: (FirestoreVideoCall?) -> Unit): ListenerRegistration

        fun observeVideoChat()
    }
}
