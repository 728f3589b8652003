package fm.castbox.audio.radio.podcast.ui.util.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import javax.inject.Inject

/**
 * Routes links that open the app: web links go to the in-app browser.
 */
class SchemePathFilter @Inject constructor() {

    fun route(activity: Activity, intent: Intent): Boolean {
        val uri = intent.data ?: return false
        return handle(uri.toString(), "", "scheme")
    }

    fun handle(url: String, title: String, source: String): Boolean {
        val scheme = Uri.parse(url).scheme
        if (scheme == "http" || scheme == "https") {
            BrowserUtil.openUrl(url, title, source)
            return true
        }
        return false
    }
}
