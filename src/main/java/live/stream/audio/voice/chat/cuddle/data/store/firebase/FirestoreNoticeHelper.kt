/*
 * Listens to the headline collection under global_notice in firestoreHelper.rootPath(), with the
 * query given currentTime and ordered by global_ms with the highest first, and hands the headlines
 * to a redux reducer. methods() wraps a FirestoreHelper in the private implementation.
 * observeHeadLines attaches a snapshot listener that maps each accepted snapshot to
 * FirestoreHeadLine objects and calls updateHeadLines on a listener created lazily from the
 * helper's store. Unlike the fly comment path, the reducer receives every document in the
 * snapshot, not just the changed ones.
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
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreHeadLine
import live.stream.audio.voice.chat.cuddle.data.store.FirestoreHelper
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.FirestoreHeadLineReducer

class FirestoreNoticeHelper {
    interface IFiresotreTasksHelper {
        fun observeHeadLines(
            currentTime: Long
        )
    }

    companion object {
        fun methods(firestoreHelper: FirestoreHelper): IFiresotreTasksHelper {
            return HeadLineTasksHelperImpl(firestoreHelper)
        }

        /**
         * Its only state is the lazy listener, and every observeHeadLines call attaches a separate
         * Firestore listener.
         */
        private class HeadLineTasksHelperImpl(private val firestoreHelper: FirestoreHelper)
            : IFiresotreTasksHelper {

            /**
             * Created at the first snapshot that is not skipped. If the cast of reduxStore()
             * fails, the exception is caught in onEvent, and Kotlin's lazy tries the creation
             * again on the next access.
             */
            private val firestoreHeadLinesReducer: FirestoreHeadLineReducer.FirestoreHeadLineListener by lazy {
                FirestoreHeadLineReducer.createListener(
                        firestoreHelper.reduxStore() as b_2)
            }

            override fun observeHeadLines(
                    currentTime: Long
            ) {
                LiveLogger.log("FirestoreHelper", "observeHeadLines $currentTime")
                FirebaseFirestore.getInstance().a(firestoreHelper.rootPath())
                        .a("global_notice")
                        .a("headline")
                        .a("global_ms", currentTime)
                        .orderBy("global_ms", Query.Direction.DESCENDING)
                        .addSnapshotListener(object : EventListener<QuerySnapshot> {
                            // The first snapshot is skipped, as are failed ones
                            var isFirstEvent: Boolean = true

                            override fun onEvent(querySnapshots: QuerySnapshot?, t: FirebaseFirestoreException?) {
                                LiveLogger.log("FirestoreHelper", "observeHeadLines $querySnapshots")
                                try {
                                    // The flag is cleared even when the return is caused by an
                                    // error. For example, an error on the first event means the
                                    // next good snapshot is processed rather than skipped.
                                    if (t != null || querySnapshots == null || isFirstEvent) {
                                        isFirstEvent = false
                                        return
                                    }

                                    val messages = ArrayList<FirestoreHeadLine>()
                                    // The list holds every headline of this snapshot, so one added
                                    // or removed leaves the others in place.
                                    q.i(querySnapshots.documents)
                                            .forEach {
                                                messages.add(it
                                                        .toObject(FirestoreHeadLine::class.java))
                                            }
                                    // Called once for each accepted snapshot, even when the list
                                    // is empty, so the reducer can replace what it held before.
                                    firestoreHeadLinesReducer.updateHeadLines(messages)
                                    LiveLogger.log("FirestoreHelper", "observeHeadLines success $messages")
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    LiveLogger.logError("FirestoreHelper", "observeHeadLines error", e)
                                }
                            }
                        })
            }
        }
    }
}
