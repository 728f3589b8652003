package fm.castbox.audio.radio.podcast.util.theme

import android.content.Context
import android.util.TypedValue

object ThemeUtil {
    /** The resource the context's theme gives the attribute. */
    @JvmStatic
    fun resolveAttr(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.resourceId
    }
}
