/*
 * Broadcasts posted events to live subscribers, each filtered by class; events posted before
 * subscribing are not replayed.
 */
package fm.castbox.audio.radio.podcast.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxEventBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) = bus.onNext(event)

    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
