package fm.castbox.audio.radio.podcast.ui.util.browser

import android.app.Activity
import android.content.Intent
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.app.EverestApplication

/**
 * Opens links in the app's own browser screen.
 */
object BrowserUtil {
    @JvmStatic
    fun openUrl(url: String, title: String, from: String) {
        val context = EverestApplication.appContext ?: return
        val intent = Intent().setClassName(context, "fm.castbox.audio.radio.podcast.ui.web.WebViewActivity")
                .putExtra("url", url)
                .putExtra("title", title)
                .putExtra("from", from)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun openPrivacyPolicy(activity: Activity) {
        openUrl(activity.getString(R.string.privacy_link), activity.getString(R.string.privacy_policy), "")
    }
}
