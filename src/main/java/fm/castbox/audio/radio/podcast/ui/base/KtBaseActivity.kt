package fm.castbox.audio.radio.podcast.ui.base

/**
 * Base of the Kotlin screens that draw their own top bar.
 */
abstract class KtBaseActivity : BaseActivity()
