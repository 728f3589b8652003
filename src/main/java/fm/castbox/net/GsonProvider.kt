/*
 * Hands out one shared Gson instance to Kotlin and Java callers alike.
 */
package fm.castbox.net

import com.google.gson.Gson

object GsonProvider {
    private val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson
}
