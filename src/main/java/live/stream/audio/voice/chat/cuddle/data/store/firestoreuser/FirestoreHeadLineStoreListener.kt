/*
 * Connects the headline listener interface to one store: each list it receives is wrapped in an
 * update action and passed to the dispatcher along with the store given at construction.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.BaseStore
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreHeadLine
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.FirestoreHeadLineReducer.FirestoreHeadLineListener
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.FirestoreHeadLineReducer.UpdateHeadLinesAction
import live.stream.audio.voice.chat.cuddle.engine.store.ActionDispatcher

class FirestoreHeadLineStoreListener(private val store: BaseStore) : FirestoreHeadLineListener {

    override fun updateHeadLines(headLines: List<FirestoreHeadLine>) {
        ActionDispatcher.dispatch(store, UpdateHeadLinesAction(headLines))
    }
}
