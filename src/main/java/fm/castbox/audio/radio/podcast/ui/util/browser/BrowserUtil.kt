package fm.castbox.audio.radio.podcast.ui.util.browser

import android.app.Activity
import android.content.Context
import android.content.Intent
import fm.castbox.audio.radio.podcast.ui.web.WebViewActivity
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.ui.coin.CashOutActivity
import fm.castbox.live.ui.coin.MyLiveCoinActivity
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.app.EverestApplication

/**
 * Opens links in the app's own browser screen.
 */
object BrowserUtil {
    @JvmStatic
    fun openUrl(url: String, title: String, from: String) = start { context ->
        Intent(context, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title).putExtra("from", from)
    }

    /** Opens the room's screen; the source is logged with what it does there. */
    @JvmStatic
    fun openLiveRoom(room: Room, source: String) = start { context ->
        Intent().setClassName(context, "fm.castbox.live.ui.room.RoomActivity").putExtra("roomId", room.id).putExtra("event_source", source)
    }

    /** The coin (0) or diamond (1) transactions page. */
    @JvmStatic
    fun openTransactionHistory(type: Int) {
        val context = EverestApplication.appContext ?: return
        openUrl(context.getString(R.string.transactions_link, type), context.getString(R.string.transaction_history), "")
    }

    /** The coins' detail: the coin store. */
    @JvmStatic
    fun showCoinDetail() = start { Intent(it, MyLiveCoinActivity::class.java) }

    /** The diamonds' detail: cashing them out. */
    @JvmStatic
    fun showDiamondDetail() = start { Intent(it, CashOutActivity::class.java) }

    /** Starts the screen from the application, so callers need no activity. */
    private fun start(intent: (Context) -> Intent) {
        val context = EverestApplication.appContext ?: return
        context.startActivity(intent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens the link in the device's browser. */
    @JvmStatic
    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
    }

    @JvmStatic
    fun openPrivacyPolicy(activity: Activity) {
        openUrl(activity.getString(R.string.privacy_link), activity.getString(R.string.privacy_policy), "")
    }
}
