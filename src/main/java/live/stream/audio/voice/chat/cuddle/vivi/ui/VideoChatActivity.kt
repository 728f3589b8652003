/*
 * Shows the other party's name for a video call and, once the screen is destroyed, sends a hangup
 * for that call through the live API. The call is read lazily from the launching intent's
 * "video_call" extra, so the title and the hangup use the same object. The hangup runs through the
 * injected data manager; because it is lateinit, onDestroy throws if injectActivity never filled
 * it.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.os.Bundle
import android.widget.TextView
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.KtBaseActivity
import fm.castbox.live.data.LiveDataManager
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCall

/**
 * The connected video call with the other party; the video itself is the engine's, not rebuilt
 * here. Leaving the screen ends the call.
 */
class VideoChatActivity : KtBaseActivity() {

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    /**
     * `as?` yields null rather than throwing when the extra is missing or of another type, and the
     * title and hangup then get a null name and id.
     */
    private val call by lazy { intent.getSerializableExtra("video_call") as? FirestoreVideoCall }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The name is the format argument of the string resource; with no call the argument is
        // null.
        findViewById<TextView>(R.id.tvName).text = getString(R.string.video_in_call, call?.opName)
    }

    override fun onDestroy() {
        // Fire-and-forget: the request runs on an io thread and both the result and any error are
        // dropped, so leaving the screen neither waits for the hangup nor fails with it.
        mLiveDataManager.liveApi.videoCall("hangup", call?.vid).subscribeOn(Schedulers.io()).subscribe({}, {})
        super.onDestroy()
    }

    override fun injectActivity(activityComponent: ActivityComponent?) {
        // A null component injects nothing, which leaves mLiveDataManager unset for onDestroy.
        activityComponent?.inject(this)
    }

    override fun layoutResId() = R.layout.activity_video_chat
}
