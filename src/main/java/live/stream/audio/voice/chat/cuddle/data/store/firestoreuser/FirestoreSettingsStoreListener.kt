/*
 * Implements the settings listener for one store: every value passed in, of any type, is wrapped
 * in an update action and dispatched, and the reducer drops payloads that are not settings.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.BaseStore
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.FirestoreSettingsReducer.FirestoreSettingsListener
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.FirestoreSettingsReducer.UpdateSettingsAction
import live.stream.audio.voice.chat.cuddle.engine.store.ActionDispatcher

class FirestoreSettingsStoreListener(private val store: BaseStore) : FirestoreSettingsListener {

    override fun updateSettings(data: Any) {
        ActionDispatcher.dispatch(store, UpdateSettingsAction(data))
    }
}
