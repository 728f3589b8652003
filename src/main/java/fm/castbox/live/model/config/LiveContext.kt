package fm.castbox.live.model.config

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Tells the session's observers when it changes.
 */
object LiveContext {
    private val changes = PublishSubject.create<Int>()

    /** The session now, then again on each change of the track. */
    @JvmStatic
    fun observe(track: Int): Observable<LiveState<Int>> =
            changes.filter { it == track }.map { LiveConfig.getState() }.startWith(LiveConfig.getState())

    @JvmStatic
    fun changed(track: Int) = changes.onNext(track)
}
