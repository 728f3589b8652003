/*
 * Replaces the store's headline state with whatever list an update action carries; the companion
 * factory gives callers a listener that turns headline lists into such actions.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreHeadLine
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreHeadLines

@info.izumin.android.droidux.a.a_2
class FirestoreHeadLineReducer {

    /**
     * Ignores the previous state entirely, so an empty list clears every headline instead of
     * keeping the old ones.
     */
    fun updateHeadLines(state: FirestoreHeadLines, action: UpdateHeadLinesAction): FirestoreHeadLines {
        return FirestoreHeadLines(action.headLines)
    }

    class UpdateHeadLinesAction(val headLines: List<FirestoreHeadLine>) : Action

    interface FirestoreHeadLineListener {

        fun updateHeadLines(headLines: List<FirestoreHeadLine>)
    }

    companion object {

        fun createListener(store: BaseStore): FirestoreHeadLineListener {
            return FirestoreHeadLineStoreListener(store)
        }
    }
}
