package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.view.View

class ViewVisibilityUtils {
    companion object {
        /** Shown, or gone. */
        var View.visible: Boolean
            get() = visibility == View.VISIBLE
            set(value) {
                visibility = if (value) View.VISIBLE else View.GONE
            }
    }
}
