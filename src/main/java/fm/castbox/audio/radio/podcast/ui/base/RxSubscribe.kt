package fm.castbox.audio.radio.podcast.ui.base

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Subscribes for as long as the screen lives.
 */
fun <T> ActivityRxHelper.subscribe(observable: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit = {}): Disposable =
        observable.compose(bindToLifecycle<T>()).subscribe(onNext, onError)
