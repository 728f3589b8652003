package fm.castbox.live.ui.rate

import android.content.Context
import android.content.SharedPreferences

/**
 * Counts the app's uses towards asking for a rating.
 */
class AppRater {

    val useCountLimit: Long = 5L

    companion object {
        @JvmField
        var debug = false

        @JvmStatic
        fun getPreferences(context: Context): SharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
    }
}
