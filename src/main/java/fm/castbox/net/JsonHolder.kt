package fm.castbox.net

import com.google.gson.Gson

/** The app's one Gson, for the JSON that pages and channels hand over. */
class JsonHolder private constructor() {

    private val gson = Gson()

    fun <T> parseJson(json: String, classOfT: Class<T>): T? = gson.fromJson(json, classOfT)

    fun toJson(src: Any?): String = gson.toJson(src)

    companion object {
        private val INSTANCE = JsonHolder()

        fun instance() = INSTANCE
    }
}
