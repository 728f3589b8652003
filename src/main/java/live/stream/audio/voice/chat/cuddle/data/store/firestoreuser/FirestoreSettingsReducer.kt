/*
 * Reducer that takes new settings from an update action only when its payload is a
 * FirestoreSettings; the factory gives sources a listener that feeds such actions into a store.
 */
package live.stream.audio.voice.chat.cuddle.data.store.firestoreuser

import info.izumin.android.droidux.Action
import info.izumin.android.droidux.BaseStore
import live.stream.audio.voice.chat.cuddle.data.firebase.FirestoreSettings

@info.izumin.android.droidux.a.a_2
class FirestoreSettingsReducer {

    fun <T : Any> updateSettings(state: FirestoreSettings, action: UpdateSettingsAction<T>): FirestoreSettings {
        // A payload of any other type, such as a String, returns the old state unchanged.
        return if (action.data is FirestoreSettings) {
            action.data
        } else state
    }

    class UpdateSettingsAction<T : Any>(val data: T) : Action {
    }

    interface FirestoreSettingsListener {

        fun updateSettings(data: Any)
    }

    companion object {

        fun createListener(store: BaseStore): FirestoreSettingsListener {
            return FirestoreSettingsStoreListener(store)
        }
    }
}
