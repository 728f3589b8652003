package fm.castbox.audio.radio.podcast.util.ui

import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import live.stream.audio.voice.chat.cuddle.R

/**
 * Exits on the second back press within two seconds; the first one shows a hint. A press that the
 * page kept for itself (exit false) starts the count again.
 */
class DoubleBackTracker {
    private var callback: (() -> Unit)? = null
    private var lastPress = 0L

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    fun track(exit: Boolean) {
        val now = System.currentTimeMillis()
        if (!exit) {
            lastPress = 0L
        } else if (lastPress > 0L && now - lastPress <= 2000L) {
            lastPress = 0L
            callback?.invoke()
        } else {
            lastPress = now
            ToastUtil.show(R.string.press_back_again_to_exit)
        }
    }
}
