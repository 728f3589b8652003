/*
 * Plays one story video from the intent URL in a loop with ExoPlayer, and lets the viewer close
 * it, report it, open the poster's profile, ask for a private video call or, on their own story,
 * delete it. onCreate requests the poster's profile first, then builds and starts the player, then
 * wires the buttons. A successful profile fetch fills the name and avatar and stores profile,
 * which the call listener reads later. One shared loading dialog covers both video buffering and
 * the delete request. Playback pauses in onPause, resumes in onResume and is released in
 * onDestroy.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.story

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.R
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.model.account.ViViProfileResult
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.account.AccountActions
import live.stream.audio.voice.chat.cuddle.engine.adjust.AdjustEventLogger
import fm.castbox.live.data.LiveDataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import live.stream.audio.voice.chat.cuddle.engine.tracker.EventTracker
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.KtBaseActivity
import fm.castbox.audio.radio.podcast.ui.base.subscribe
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory.CastBoxDialogBuilder
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import live.stream.audio.voice.chat.cuddle.vivi.util.rx.RxTransformers
import live.stream.audio.voice.chat.cuddle.vivi.ui.tips.TipsDialogFragment
import live.stream.audio.voice.chat.cuddle.vivi.ui.tips.TipsType
import live.stream.audio.voice.chat.cuddle.vivi.ui.ViewVisibilityUtils
import timber.log.Timber

class StoryPlayActivity : KtBaseActivity() {

    companion object {}

    override fun layoutResId(): Int {
        return  R.layout.activity_story_play
    }

    override fun injectActivity(component: ActivityComponent?) {
        component?.inject(this)
    }

    /**
     * Each extra is read on first access, not at construction; uid must be present because
     * loadData asserts it non-null with !!.
     */
    val videoUrl by lazy { intent.getStringExtra("video_url") }
    val source by lazy { intent.getStringExtra("source") }
    /**
     * Falls back to -1 when the caller sets no index.
     */
    val index by lazy { intent.getIntExtra("index", -1) }
    /**
     * The cast has no null check, so reading this without a "profile" extra throws.
     */
    val accountProfile by lazy { intent.getSerializableExtra("profile") as Account }
    val headPic  by lazy { intent.getStringExtra("head_picture") }
    val uid  by lazy { intent.getStringExtra("uid") }


    @Inject
    lateinit var mLiveDataManager: LiveDataManager
    @Inject
    lateinit var adjustEventLogger: AdjustEventLogger
    @Inject
    lateinit var mPreferencesManager: PreferencesManager
    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils
    @Inject
    lateinit var rootStore: RootStore

    /**
     * loadData runs before the analytics calls, so a missing uid throws there before it can be
     * logged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadData()
        initData()
        initView()

        analytics?.logEvent("vivi_private_video_call_imp", "vivi_video_play", uid.toString())
        analytics?.logEvent("vivi_story_play_imp", source, uid.toString())
    }


    fun loadData() {
        // bindToLifecycle ties the request to this activity, so refreshView is not called after
        // the activity is destroyed.
        val observable = mLiveDataManager.videoProfile(uid!!).compose(bindToLifecycle<Result<ViViProfileResult>>()).compose(RxTransformers.applySchedulers())
        subscribe(observable, {
            Timber.d("videoProfile code =%s, msg=%s", it.code, it.msg)
            // A non-zero code is only logged; the name and avatar then keep their layout defaults.
            if (it.code == 0) {
                refreshView(it.data)
            }
        }, { Timber.e(it) })
    }
    /**
     * One dialog shared by buffering and deletion; showLoadingDialog reuses it while it is
     * showing.
     */
    private var loadingDialog: MaterialDialog? = null
    /**
     * Null until initData runs, hence the ?. calls in the lifecycle callbacks.
     */
    private var player: SimpleExoPlayer? = null

    fun initData() {
        // Shown before prepare and dismissed by the listener below on the first STATE_READY or on
        // a playback error.
        showLoadingDialog()
        val trackSelector = DefaultTrackSelector()
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "vivi"))
        val path = videoUrl
        val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(path))
        val playerView = findViewById<PlayerView>(R.id.videoView)
        playerView.player = player
        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    loadingDialog?.dismiss()
                }
            }
            override fun onPlayerError(error: ExoPlaybackException) {
                loadingDialog?.dismiss()
            }
        })
        // With the controller hidden, playback can only be paused by onPause.
        playerView.useController = false
        player!!.prepare(videoSource)
        player!!.playWhenReady = true
        // REPEAT_MODE_ONE restarts the same clip when it ends, so the story loops until the
        // activity closes.
        player!!.repeatMode = Player.REPEAT_MODE_ONE
    }

    fun initView() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivReport).setOnClickListener {
            EventTracker.report(uid, true)
        }
        findViewById<ImageView>(R.id.ivHead).setOnClickListener {
            // The account uid is numeric, so the extra is parsed; a non-numeric uid gives null,
            // never matches, and opens the profile instead.
            val myUid = rootStore.getAccount().uid
            if (myUid == uid?.toIntOrNull()) {
                finish()
            } else {
                EventTracker.openProfile(uid)
            }
        }
        // The own story can be deleted but not called
        if (uid.equals(rootStore.getAccount().uid.toString())) {
            ViewVisibilityUtils.setVisible(findViewById<ImageView>(R.id.ivCall), false)
            ViewVisibilityUtils.setVisible(findViewById<ImageView>(R.id.ivDelete), true)
        }
        // The listener is set even when the call button is hidden for the user's own story.
        findViewById<ImageView>(R.id.ivCall).setOnClickListener(CallClickListener(this))
        findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            val dialog = CastBoxDialogBuilder(this).title(R.string.delete).content(R.string.delete_confirm)
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.ok)
                    .onPositive { _, _ ->
                        // A copy, so the stored profile keeps the video until the server confirms.
                        val videos = rootStore.getAccount().videos?.toMutableList()
                        // When the current user has no videos, no request is made and no spinner
                        // shows.
                        if (!videos.isNullOrEmpty()) {
                            showLoadingDialog()
                            // The iterator's own remove is used so entries can be dropped while
                            // walking the list; removing through the list inside a for-each loop
                            // would throw ConcurrentModificationException. Every entry whose video
                            // equals videoUrl is dropped, duplicates included.
                            val iterator = videos.iterator()
                            while (iterator.hasNext()) {
                                val v = iterator.next()
                                if (v.video == videoUrl) {
                                    iterator.remove()
                                }
                            }
                            // The server receives the remaining list rather than the removed
                            // entry, and returns the updated Account.
                            mLiveDataManager.deleteVideos(videos).compose(bindToLifecycle<Result<Account>>()).compose(RxTransformers.applySchedulers())
                                    .subscribe({ result ->
                                        loadingDialog?.dismiss()
                                        if (result.code == 0) {
                                            ToastUtil.show("done")
                                            // subscribe() is needed for the dispatch to run; the
                                            // store then holds the account without this video.
                                            rootStore.dispatch(AccountActions.UpdateAccountAction(result.data)).subscribe()
                                            finish()
                                        } else {
                                            // On a server-side failure the activity stays open and
                                            // the stored profile is unchanged.
                                            ToastUtil.show(result.msg)
                                        }
                                    }, { it ->
                                        loadingDialog?.dismiss()
                                        ToastUtil.show(it.toString())
                                    })
                        }
                    }.build()
            dialog.show()
        }
    }

    /**
     * stop before release; after release the player cannot be reused, which is fine since the
     * activity is ending.
     */
    override fun onDestroy() {
        player?.stop()
        player?.release()
        super.onDestroy()
    }

    /**
     * Resumes the loop paused in onPause.
     */
    override fun onResume() {
        player?.playWhenReady = true
        super.onResume()
    }

    /**
     * Stays null until the profile fetch succeeds; the call listener falls back to an empty name
     * while it is null.
     */
    var profile:Account? = null

    /**
     * Holds the activity through owner to reach its injected services, uid and source.
     */
    private class CallClickListener(var owner: StoryPlayActivity) : View.OnClickListener {

        override fun onClick(view: View) {
            // Reported to Adjust only for the first call click
            if (owner.mPreferencesManager.isCallGuideShown() != true) {
                owner.adjustEventLogger.trackEvent("y5p1bx")
                owner.mPreferencesManager.setCallGuideShown(true)
            }
            owner.analytics?.logEvent("vivi_private_video_call_clk", owner.source, owner.uid.toString())
            // Bound to the activity lifecycle like the profile request, so no tip dialog is shown
            // after the activity is destroyed.
            val observable = owner.mLiveDataManager.inviteVideo(owner.uid, owner.source)
                    .compose<Result<Void>>(owner.bindToLifecycle())
                    .compose(RxTransformers.applySchedulers())
            owner.subscribe(observable, {
                var tipsDialog: TipsDialogFragment? = null
                // Code 0 and every code not listed here show no dialog; only 2020, 205 and 1003
                // create one.
                when (it.code) {
                    0 -> {

                    }
                    2020 -> {
                        // profile is set only in refreshView; without it, or without a user name, the
                        // tip names no one.
                        tipsDialog = TipsDialogFragment.newInstance(TipsType.TIPS_USER_NOT_AVAILABLE.name, owner.profile?.userName ?: "")
                    }
                    205 -> {
                        // Passes the coin balance as text, or "0" when the store has no balance
                        // yet, plus the server's message.
                        tipsDialog = TipsDialogFragment.newInstance(TipsType.TIPS_NOT_ENOUGH_MONEY.name, if (owner.rootStore.liveBalance().balance != null) owner.rootStore.liveBalance().balance!!.coinBalance.toString() else "0", it.msg)
                    }
                    1003 -> {
                        tipsDialog = TipsDialogFragment.newInstance(TipsType.TIPS_BLOCK.name)
                    }
                    else -> {
                    }
                }
                if (tipsDialog != null) {
                    // The OK callback is empty, so the tip only informs and triggers nothing.
                    tipsDialog.onOkClickCallback = { }
                    tipsDialog.show(owner.supportFragmentManager, "TipsDialogFragment")
                }
            })
        }
    }

    fun refreshView(result:ViViProfileResult) {
        profile = result.profile
        // Name and age fill the name_age format string, with the age derived from the profile's
        // birthday.
        findViewById<TextView>(R.id.tvName).text = String.format(getString(R.string.name_age), result.profile?.userName, ViViProfileResult.getAge(result.profile?.birthday))
        // The default head drawable is passed to loadCover along with picUrl, which may be null.
        glideLoadCoverUtils.loadCover(this, result.profile?.picUrl, R.drawable.ic_vivi_head_default,  findViewById<ImageView>(R.id.ivHead))
    }

    override fun onPause() {
        player?.playWhenReady = false
        super.onPause()
    }

    private fun showLoadingDialog() {
        // Returning early avoids replacing a showing dialog, which would leave the old one open
        // with nothing holding a reference to dismiss it.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }
        // Not cancelable, so only the player listener or the delete callbacks can close it.
        loadingDialog = CastBoxDialogBuilder(this).content(R.string.loading).progress(true, 0).cancelable(false).build()
        loadingDialog?.show()
    }
}
