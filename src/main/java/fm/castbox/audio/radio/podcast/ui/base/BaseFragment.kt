package fm.castbox.audio.radio.podcast.ui.base

import android.content.Context
import android.support.v4.app.Fragment
import fm.castbox.audio.radio.podcast.app.App

/**
 * A page of a screen; its @Inject fields are filled when it is attached.
 */
abstract class BaseFragment : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        App.getAppComponent().inject(this)
    }
}
