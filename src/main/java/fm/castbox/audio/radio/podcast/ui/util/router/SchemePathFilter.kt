package fm.castbox.audio.radio.podcast.ui.util.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.live.model.data.room.Room
import live.stream.audio.voice.chat.cuddle.app.EverestApplication
import javax.inject.Inject

/**
 * Routes the links the app answers itself: a live room's path (/live/<id>, as pushes name it)
 * opens that room, and the e-mail sign-in page's redirect back (with the state the app sent) hands
 * its address to the sign-in screen. Any other link is not the app's, and its caller shows it.
 */
class SchemePathFilter @Inject constructor() {

    /** The intent's link, or the push's uri extra. */
    fun route(activity: Activity, intent: Intent): Boolean {
        val uri = intent.data ?: intent.getParcelableExtra("uri") ?: return false
        return handle(uri.toString(), "", "scheme")
    }

    fun handle(url: String, title: String, source: String): Boolean {
        val uri = Uri.parse(url)
        val router = PushRouter.create(url, source) ?: return false
        if (router.type == "live" && !router.value.isNullOrEmpty()) {
            BrowserUtil.openLiveRoom(Room(router.value!!), source)
            return true
        }
        if (uri.path == "/login/email" && uri.getQueryParameter("state") != null) {
            val context = EverestApplication.appContext ?: return false
            context.startActivity(Intent(context, FullscreenLoginActivity::class.java).putExtra("email", uri.getQueryParameter("email"))
                    .putExtra("state", uri.getQueryParameter("state"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            return true
        }
        return false
    }
}
