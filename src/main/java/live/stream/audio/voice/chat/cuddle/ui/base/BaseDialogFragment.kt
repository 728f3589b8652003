/*
 * Gives dialogs a common setup. onCreate asks the subclass to inject itself through a
 * FragmentComponent before the framework's onCreate runs, and onCreateView inflates the subclass's
 * layout. onDestroy signals a subject that ends every stream composed with bindToLifecycle.
 */
package live.stream.audio.voice.chat.cuddle.ui.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent

/**
 * A dialog with its own layout, its @Inject fields filled before it is created.
 */
abstract class BaseDialogFragment : DialogFragment() {

    @Inject
    @JvmField
    var eventLogger: CastBoxEventLogger? = null

    /**
     * Emits once, in onDestroy. A PublishSubject replays nothing, so a stream bound after that
     * emission is not ended by it.
     */
    private val destroyed = PublishSubject.create<Unit>()

    /** Ends the subscription when the dialog goes. */
    fun <T> bindToLifecycle() = ObservableTransformer<T, T> { it.takeUntil(destroyed) }

    abstract fun injectFragment(component: FragmentComponent)

    abstract fun layoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so the @Inject fields are already set when super.onCreate, and
        // anything it triggers, reads them.
        injectFragment(FragmentComponent(App.getAppComponent(), this))
        super.onCreate(savedInstanceState)
    }

    /** The dialog's view; only between onCreateView and onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    override fun onDestroy() {
        destroyed.onNext(Unit)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutResId(), container, false)
}
