/*
 * Click listeners for the chat rows built by MsgAdapter. The like listener calls the adapter's
 * follow callback. Every share listener goes through shareRoom and differs only in the app package
 * it passes; null lets any app that takes plain text be chosen.
 */
package fm.castbox.live.ui.room.msg

import android.content.Intent
import android.view.View
import fm.castbox.live.model.event.im.message.MessageEvent
import live.stream.audio.voice.chat.cuddle.R

/** A like row: follows the room's host. */
class LikeClickListener(private val adapter: MsgAdapter, private val message: MessageEvent<*>) : View.OnClickListener {
    /**
     * showChat sets mFollowListener to follow the room host on io. The call fails if it runs
     * before that.
     */
    override fun onClick(v: View) = adapter.mFollowListener.invoke()
}

/** A share row: this user shares the room too. */
class ShareClickListener(private val adapter: MsgAdapter, private val message: MessageEvent<*>) : View.OnClickListener {
    override fun onClick(v: View) = shareRoom(v, adapter, null)
}

class RecommendShareFacebookClickListener(private val holder: MsgRecommendShareViewHolder, private val adapter: MsgAdapter,
                                          private val message: MessageEvent<*>) : View.OnClickListener {
    override fun onClick(v: View) = shareRoom(v, adapter, "com.facebook.katana")
}

class RecommendShareTwitterClickListener(private val holder: MsgRecommendShareViewHolder, private val adapter: MsgAdapter,
                                         private val message: MessageEvent<*>) : View.OnClickListener {
    override fun onClick(v: View) = shareRoom(v, adapter, "com.twitter.android")
}

class RecommendShareOtherClickListener(private val holder: MsgRecommendShareViewHolder, private val adapter: MsgAdapter,
                                       private val message: MessageEvent<*>) : View.OnClickListener {
    override fun onClick(v: View) = shareRoom(v, adapter, null)
}

/** Offers the room's name to the share targets (or the given app), and tells the room. */
private fun shareRoom(v: View, adapter: MsgAdapter, app: String?) {
    // setPackage limits the intent to one app when a package is given. The text is the room's name
    // formatted into the share string.
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app)
            .putExtra(Intent.EXTRA_TEXT, v.context.getString(R.string.live_room_share_text, adapter.mRoom.name))
    // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity.
    v.context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    // Runs right after the chooser opens, whether or not the user goes on to share.
    adapter.broadcastShare()
}
