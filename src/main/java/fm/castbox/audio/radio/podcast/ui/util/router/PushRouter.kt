package fm.castbox.audio.radio.podcast.ui.util.router

import android.net.Uri

object PushRouter {
    /**
     * Reads a push uri such as "/live/123?key=installed_inactive" (type live, value 123); null when
     * it names no screen.
     */
    @JvmStatic
    fun create(uri: String?, source: String): PushRouterModel? {
        val parsed = Uri.parse(uri ?: return null)
        val segments = parsed.pathSegments
        if (segments.isEmpty()) {
            return null
        }
        return PushRouterModel().apply {
            this.uri = uri
            this.source = source
            type = segments[0]
            value = segments.getOrNull(1)
            key = parsed.getQueryParameter("key")
        }
    }
}
