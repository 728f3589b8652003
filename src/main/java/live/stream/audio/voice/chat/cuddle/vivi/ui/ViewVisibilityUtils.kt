/*
 * Switches a view between VISIBLE and GONE through an extension property; reading it back,
 * INVISIBLE counts as not visible, the same as GONE.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.view.View

class ViewVisibilityUtils {
    companion object {
        /**
         * Java callers see this setter as setViewVisible.
         */
        @JvmName("setViewVisible")
        fun setVisible(view: View, visible: Boolean) {
            view.visible = visible
        }

        /** Shown, or gone. */
        var View.visible: Boolean
            get() = visibility == View.VISIBLE
            set(value) {
                visibility = if (value) View.VISIBLE else View.GONE
            }
    }
}
