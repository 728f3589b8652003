package live.stream.audio.voice.chat.cuddle.ui.base

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fm.castbox.audio.radio.podcast.app.App
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent

/**
 * A dialog with its own layout, its @Inject fields filled before it is created.
 */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun injectFragment(component: FragmentComponent)

    abstract fun layoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        injectFragment(FragmentComponent(App.getAppComponent(), this))
        super.onCreate(savedInstanceState)
    }

    /** The dialog's view; only between onCreateView and onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutResId(), container, false)
}
