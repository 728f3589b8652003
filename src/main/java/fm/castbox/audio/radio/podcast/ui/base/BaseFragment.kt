package fm.castbox.audio.radio.podcast.ui.base

import android.content.Context
import android.view.View
import android.support.v4.app.Fragment
import fm.castbox.audio.radio.podcast.app.App
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent

/**
 * A page of a screen; its @Inject fields are filled when it is attached, with its activity as their Context.
 */
abstract class BaseFragment : Fragment() {

    private val destroyed = PublishSubject.create<Unit>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        FragmentComponent(App.getAppComponent(), this).inject(this)
    }

    /** Ends the subscription when the page goes. */
    fun <T> bindToLifecycle() = ObservableTransformer<T, T> { it.takeUntil(destroyed) }

    fun <T> subscribeBy(observable: Observable<T>, onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
            observable.subscribe(onNext, onError)

    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    override fun onDestroy() {
        destroyed.onNext(Unit)
        super.onDestroy()
    }
}
