package live.stream.audio.voice.chat.cuddle.engine.tracker

import android.app.Activity
import android.content.Intent
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.session.LiveSessionHolder
import fm.castbox.live.ui.coin.MyLiveCoinActivity
import fm.castbox.live.ui.personal.LivePersonalActivity
import fm.castbox.live.ui.room.RoomActivity
import live.stream.audio.voice.chat.cuddle.data.model.TransformData
import live.stream.audio.voice.chat.cuddle.ui.base.activity.stack.ActivityStack
import live.stream.audio.voice.chat.cuddle.ui.personal.TransfromType
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCall
import live.stream.audio.voice.chat.cuddle.vivi.ui.VideoChatActivity
import timber.log.Timber

/**
 * The live engine's session and the screens that calls lead to, for code that has no LiveManager
 * or activity at hand.
 */
object EventTracker {
    /** Leaves the room this user is in, ending the live for its owner; before the live has started, the room's screen just closes. */
    @JvmStatic
    fun stop() {
        val room = LiveSessionHolder.joinedRoom()?.room ?: return run { (ActivityStack.getInstance().topActivity as? RoomActivity)?.finish() }
        (App.getAppComponent().get(LiveManager::class.java, null) as LiveManager).leaveRoom(room)
    }

    /** Enters the connected video call with that user. */
    fun startVideoCall(uid: String?, videoCall: FirestoreVideoCall?, source: String?) {
        start(Intent(App.getInstance(), VideoChatActivity::class.java).putExtra("uid", uid).putExtra("video_call", videoCall).putExtra("source", source))
    }

    /** Opens the coin store, for what was short of coins. */
    fun openRecharge(source: String) {
        start(Intent(App.getInstance(), MyLiveCoinActivity::class.java).putExtra("source", source))
    }

    /** Reports that user, to be blocked too when asked. */
    fun report(uid: String?, block: Boolean) {
        Timber.i("report %s, block %s", uid, block)
    }

    /** Opens that user's live profile. */
    fun openProfile(uid: String?) {
        start(Intent(App.getInstance(), LivePersonalActivity::class.java).putExtra("uid", uid?.toIntOrNull() ?: return))
    }

    /** Tells that the user went on from a tip of that kind. */
    fun report(source: String) {
        Timber.i("tip followed: %s", source)
    }

    /** Does what a page handed over: a share offers its text and link to the share targets. */
    fun handleTransform(activity: Activity?, data: TransformData) {
        if (activity == null || data.type != TransfromType.SHARE.code) return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, data.title)
                .putExtra(Intent.EXTRA_TEXT, "${data.msg} ${data.shortUri}".trim())
        activity.startActivity(Intent.createChooser(send, data.title))
    }

    private fun start(intent: Intent) {
        App.getInstance().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
