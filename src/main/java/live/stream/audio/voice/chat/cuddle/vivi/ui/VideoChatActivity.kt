package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.os.Bundle
import android.widget.TextView
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.KtBaseActivity
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCall

/** The connected video call with the other party; the video itself is the engine's, not rebuilt here. */
class VideoChatActivity : KtBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val call = intent.getSerializableExtra("video_call") as? FirestoreVideoCall
        findViewById<TextView>(R.id.tvName).text = getString(R.string.video_in_call, call?.opName)
    }

    override fun injectActivity(activityComponent: ActivityComponent?) {
        activityComponent?.inject(this)
    }

    override fun layoutResId() = R.layout.activity_video_chat
}
