/*
 * Keeps the last known location for observers. Dispatch runs each async action against this store
 * and feeds every action it emits back through dispatch. A LocationLoaded action pushes its
 * location to subscribers.
 */
package fm.castbox.audio.radio.podcast.data.store

import fm.castbox.audio.radio.podcast.data.store.location.LocationActions
import fm.castbox.audio.radio.podcast.data.store.location.LocationInfo
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

/** The device's state: where the user is. */
@Singleton
class DataStore @Inject constructor() : Dispatcher {
    /**
     * A BehaviorSubject, so a new observer gets the latest location at once, and gets nothing
     * before the first load.
     */
    private val location = BehaviorSubject.create<LocationInfo>()

    fun observeLocation(): Observable<LocationInfo> = location

    override fun dispatch(action: Action): Observable<Action> {
        if (action is AsyncAction) {
            return action.call(this).concatMap { dispatch(it) }
        }
        if (action is LocationActions.LocationLoaded) location.onNext(action.location)
        return Observable.just(action)
    }
}
