package live.stream.audio.voice.chat.cuddle.injection.module

import android.app.Application

/**
 * The application and its settings. The backend is reached at the hosts the app names, unless the
 * system property castbox.api.url points every service at another base URL.
 */
class ApplicationModule(val application: Application, val useWebApp: Boolean) {

    fun baseUrl(host: String): String = System.getProperty("castbox.api.url") ?: "https://$host/"
}
