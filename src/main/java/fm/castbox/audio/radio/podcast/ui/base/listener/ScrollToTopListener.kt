package fm.castbox.audio.radio.podcast.ui.base.listener

interface ScrollToTopListener {
    fun scrollToTop()

    /** True when back may leave the page (it kept nothing for itself). */
    fun onBackPressed(): Boolean
}
