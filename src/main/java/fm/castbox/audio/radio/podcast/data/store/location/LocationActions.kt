/*
 * Loads the user's location for DataStore. RefreshLocationAction calls the account API on the io
 * scheduler, unwraps the payload into a LocationInfo and emits LocationLoaded, which the store
 * then keeps.
 */
package fm.castbox.audio.radio.podcast.data.store.location

import com.google.gson.annotations.SerializedName
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.store.api.StateCache
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Read from JSON under country_code; stays null when the response has no such field.
 */
class LocationInfo(@SerializedName("country_code") val countryCode: String? = null)

object LocationActions {
    class LocationLoaded(val location: LocationInfo) : Action

    /** Asks the backend where the user is. */
    class RefreshLocationAction(private val dataManager: DataManager, stateCache: StateCache, preferencesManager: PreferencesManager) : AsyncAction {
        /**
         * A failed request ends the stream with an error, which reaches whoever subscribed to the
         * dispatch.
         */
        override fun call(dispatcher: Dispatcher): Observable<Action> =
                dataManager.accountApi.location().subscribeOn(Schedulers.io()).map<Action> { LocationLoaded(DataManager.payload(it)) }
    }
}
