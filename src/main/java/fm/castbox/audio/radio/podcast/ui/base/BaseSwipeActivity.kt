package fm.castbox.audio.radio.podcast.ui.base

import android.view.View

/**
 * Base of the screens opened over another one, with the toolbar's back.
 */
abstract class BaseSwipeActivity : BaseActivity() {

    /** The view that scrolls the screen's content, if any. */
    open fun getMainScrollableView(): View? = null
}
