package live.stream.audio.voice.chat.cuddle.util.ui

import android.content.Context

object ScreenUtils {

    /** The screen's width in pixels; 0 without a context. */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = context?.resources?.displayMetrics?.widthPixels ?: 0
}
