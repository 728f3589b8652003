/*
 * Listens to the fly_comment collection under global_notice in firestoreHelper.rootPath(), with
 * the query given currentTime and ordered by ms with the highest first, and feeds new comments to
 * a redux reducer. methods() wraps a FirestoreHelper in the private implementation.
 * observeFlyComment attaches a snapshot listener that turns each accepted snapshot into
 * FirestoreFlyComment objects and passes them to updateFlyComments on a reducer built lazily from
 * the helper's store. Each call attaches another listener, and each listener has its own
 * first-event flag.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firebase

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import fm.castbox.live.model.log.LiveLogger
import info.izumin.android.droidux.b_2
import kotlin.collections.q
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreFlyComment
import live.stream.audio.voice.chat.cuddle.data.store.FirestoreHelper
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.FirestoreFlyCommentReducer

class FirestoreFlyCommentHelper {
    interface IFiresotreTasksHelper {
        fun observeFlyComment(
            currentTime: Long
        )
    }

    companion object {
        /**
         * Returns a new implementation on every call, so each caller gets its own lazily built
         * reducer.
         */
        fun methods(firestoreHelper: FirestoreHelper): IFiresotreTasksHelper {
            return FlyCommentTasksHelperImpl(firestoreHelper)
        }

        private class FlyCommentTasksHelperImpl(private val firestoreHelper: FirestoreHelper)
            : IFiresotreTasksHelper {

            /**
             * Built on first access, which is the first snapshot that is not skipped. A failed
             * cast of reduxStore() throws inside onEvent's try, and Kotlin's lazy tries again on
             * the next access.
             */
            private val firestoreFlyCommentReducer: FirestoreFlyCommentReducer.IFirestoreSettingsReducer by lazy {
                FirestoreFlyCommentReducer.FlyCommentReducerFactory.create(
                        firestoreHelper.reduxStore() as b_2)
            }

            override fun observeFlyComment(currentTime: Long) {
                LiveLogger.log("FirestoreHelper", "observeFlyComments $currentTime")
                FirebaseFirestore.getInstance().a(firestoreHelper.rootPath())
                        .a("global_notice")
                        .a("fly_comment")
                        .a("ms", currentTime)
                        .orderBy("ms", Query.Direction.DESCENDING)
                        .addSnapshotListener(object : EventListener<QuerySnapshot> {
                            // The first snapshot is skipped, as are failed ones
                            var isFirstEvent: Boolean = true

                            override fun onEvent(querySnapshots: QuerySnapshot?, t: FirebaseFirestoreException?) {
                                LiveLogger.log("FirestoreHelper", "observeFlyComments $querySnapshots")
                                try {
                                    // The flag is cleared on every early return. So if the first
                                    // event is an error, the next good snapshot is processed
                                    // rather than skipped.
                                    if (t != null || querySnapshots == null || isFirstEvent) {
                                        isFirstEvent = false
                                        return
                                    }
                                    val notices = ArrayList<FirestoreFlyComment>()
                                    // Only changed documents are read, and the change type is not
                                    // checked, so added, modified and removed comments all go into
                                    // the list.
                                    q.i(querySnapshots.documentChanges)
                                            .forEach {
                                                notices.add(it.document
                                                        .toObject(FirestoreFlyComment::class.java))
                                            }
                                    firestoreFlyCommentReducer.updateFlyComments(notices)
                                    LiveLogger.log("FirestoreHelper", "observeFlyComments success $notices")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    LiveLogger.logError("FirestoreHelper", "observeFlyComments error", e)
                                }
                            }
                        })
            }
        }
    }
}
