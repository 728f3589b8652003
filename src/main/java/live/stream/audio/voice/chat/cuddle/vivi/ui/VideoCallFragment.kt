/*
 * Shows a full-screen, non-cancelable dialog for a pending one-to-one video call, usually built
 * from a serialized FirestoreVideoCall in its arguments. onViewCreated wires both buttons, starts
 * observing the view model's LiveData and the RootStore call-document stream, then pushes the call
 * into the view model. A status-1 call there starts the countdown and refreshView, which draws the
 * picture, price line and either a looping preview video or a looping sound. Later store statuses,
 * the countdown reaching zero, or reject/accept responses lead to tips dialogs, enterRoom or
 * dismissal. The countdown disposable, isClickCancel flag and both players are shared by these
 * paths and cleaned up in onDismiss and onDestroy.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.databinding.DataBindingUtil
import android.support.v4.app.DialogFragment
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.firebase.firestore.ListenerRegistration
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import live.stream.audio.voice.chat.cuddle.R
import fm.castbox.audio.radio.podcast.data.model.Result
import live.stream.audio.voice.chat.cuddle.data.store.FirestoreHelper
import fm.castbox.audio.radio.podcast.data.store.RootStore
import live.stream.audio.voice.chat.cuddle.engine.tracker.EventTracker
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent
import live.stream.audio.voice.chat.cuddle.ui.base.BaseDialogFragment
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import live.stream.audio.voice.chat.cuddle.util.ui.ScreenUtils
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import live.stream.audio.voice.chat.cuddle.vivi.util.rx.RxTransformers
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCall
import live.stream.audio.voice.chat.cuddle.vivi.ui.tips.TipsDialogFragment
import live.stream.audio.voice.chat.cuddle.vivi.ui.tips.TipsType
import live.stream.audio.voice.chat.cuddle.vivi.ui.ViewVisibilityUtils.Companion.visible
import live.stream.audio.voice.chat.cuddle.databinding.FragmentVideoCallBinding
import timber.log.Timber
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The injected fields are lateinit, so injectFragment must run before any of them is read.
 */
class VideoCallFragment : BaseDialogFragment() {

    @Inject
    lateinit var mLiveManager: LiveManager

    @Inject
    lateinit var firestoreHelper: FirestoreHelper

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils


    /**
     * Holds the one running countdown: countDown disposes the previous one before replacing it,
     * and the tips, timeout, reject and dismiss paths all stop it through this field.
     */
    private var mCountDownDisposable: Disposable? = null

    /**
     * Read only after an isInitialized check in onDismiss, so a dialog without a callback
     * dismisses normally.
     */
    private lateinit var dismissCallback: () -> Unit


    companion object {

        /**
         * Stores only roomId and sender_id, so firestoreVideoCall is null for this instance:
         * refreshView returns at once and the LiveData observer skips the null value.
         */
        fun newInstance(roomId: String, uid: String): VideoCallFragment {
            val fragment = VideoCallFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            bundle.putString("sender_id", uid)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The call is the Serializable read back lazily by firestoreVideoCall; every screen
         * element and most actions depend on it.
         */
        fun newInstance(firestoreVideoCall: FirestoreVideoCall): VideoCallFragment {
            val fragment = VideoCallFragment()
            val bundle = Bundle()
            bundle.putSerializable("video_call", firestoreVideoCall)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Only the roomId/uid factory sets this key, so it is null for instances built from a call.
     */
    val roomId: String? by lazy {
        arguments?.getString("roomId")
    }


    val firestoreVideoCall: FirestoreVideoCall? by lazy {
        arguments?.getSerializable("video_call") as? FirestoreVideoCall
    }


    override fun layoutResId(): Int {
        return R.layout.fragment_video_call
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME drops the dialog frame; onStart then sizes the window.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                R.style.CustomAdsDialog)
    }

    override fun injectFragment(component: FragmentComponent) {
        component?.inject(this)
    }

    override fun onStart() {

        super.onStart()
        // Runs in onStart because the dialog window exists only by then. The window is set to
        // screen width and full height on a black background.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.BLACK))
            setBackgroundDrawableResource(android.R.color.black)
            val params = attributes
            params.width = ScreenUtils.getScreenWidth(this@VideoCallFragment.context)
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            // Resolves to the fragment's isCancelable, not the window's, so back presses and
            // outside taps cannot dismiss the dialog.
            isCancelable = false
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_call, container, false)
        // Lets LiveData used in the layout bindings update with this fragment's lifecycle; this is
        // also the first access of the lazy viewModel.
        dataBinding.lifecycleOwner = this
        dataBinding.viewModel = viewModel

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()
        // The observer is registered before the value is set, and LiveData delivers it once the
        // fragment is started, so the first status-1 call reaches registerObserver's handler.
        registerObserver()
        viewModel.data.value = firestoreVideoCall

        // An instance built with the roomId/uid factory has no call, and logs the uid it was given.
        eventLogger?.logEvent("vivi_private_video_call_waiting_imp",firestoreVideoCall?.source,(firestoreVideoCall?.uid ?: arguments?.getString("sender_id")).toString(),if(firestoreVideoCall?.isPayUid == true) 1 else 0)

    }


    fun refreshView() {
        // Without a call nothing on the screen is filled in.
        val item = this.firestoreVideoCall ?: return
        context!!.run {
            // Falls back to opPictureUrl when opPhotoUrl is null or empty; the drawable is the
            // placeholder while loading.
            val url = if (!TextUtils.isEmpty(item.opPhotoUrl)) {
                item.opPhotoUrl
            } else {
                item.opPictureUrl
            }
            glideLoadCoverUtils.loadCover(this, url, R.drawable.shape_video_call_default_bg, requireView().findViewById<ImageView>(R.id.ivBg))
        }

        requireView().findViewById<TextView>(R.id.tvTips).text =
                if (item.isPayUid) {
                    String.format(resources.getString(R.string.video_charged), item.timePrice)
                } else {
                    val price = if (item.gender != null && item.gender?.toInt() == 2) {
                        String.format(resources.getString(R.string.video_earned), item.timePrice!!.toInt() / 2)
                    } else {
                        " "
                    }
                    price
                }
        requireView().findViewById<TextView>(R.id.tvNameAndAge).text = item.opName + "," + item.opAge

        // Hides the accept button when myStatus is 2; every other value shows it.
        requireView().findViewById<View>(R.id.tvAccept).visible = item.myStatus != 2

        // Exactly one of the two media paths runs: no video URL plays the looping sound, otherwise
        // the video replaces the background image.
        if (TextUtils.isEmpty(item.opVideoUrl)) {
            playVoice()
        }


        if (!TextUtils.isEmpty(item.opVideoUrl)) {
            initVideoView(item.opVideoUrl!!)
            requireView().findViewById<ImageView>(R.id.ivBg).visible = false
        }

    }


    /**
     * Builds an ExoPlayer for the URL and binds it to videoView. The instance is kept in player so
     * onDestroy can stop and release it.
     */
    fun initVideoView(videoUrl: String) {
        requireView().findViewById<PlayerView>(R.id.videoView).visible = true
        val trackSelector = DefaultTrackSelector()
        player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector)

        val dataSourceFactory = DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "vivi"))
        val uri = Uri.parse(videoUrl)

        val mediaSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        // repeat the clip up to 10 times
        val loopingMediaSource = LoopingMediaSource(mediaSource, 10)

        requireView().findViewById<PlayerView>(R.id.videoView).player = player

        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            }

            // On any playback error the video is hidden and the cover image loaded in refreshView
            // is shown again.
            override fun onPlayerError(e: ExoPlaybackException) {
                requireView().findViewById<PlayerView>(R.id.videoView).visible = false
                requireView().findViewById<ImageView>(R.id.ivBg).visible = true
            }
        })
        // Hides ExoPlayer's transport controls so the preview cannot be paused or seeked.
        requireView().findViewById<PlayerView>(R.id.videoView).useController = false
        player!!.prepare(loopingMediaSource)
        player!!.playWhenReady = true
    }

    var firestoreListener: ListenerRegistration? = null

    /**
     * Set by either button. showStatusTips then skips its dialog, since the button's own response
     * handles dismissal.
     */
    var isClickCancel = false

    fun registerObserver() {
        viewModel.data
                .observe(this, Observer<FirestoreVideoCall> { firestoreVideoCall ->
                    firestoreVideoCall?.run {
                        // Only status 1 starts the countdown and redraws; other statuses are
                        // handled by the store stream.
                        if (this.status == 1) {
                            var countDown = 60
                            // timeDiff is local time minus the store's currentTime (0 when
                            // absent). With waitSeconds 60, timeDiff 70000 and inviteTime 40000:
                            // (70000 - 40000) / 1000 = 30, so the countdown starts at 60 - 30 =
                            // 30.
                            val timeDiff = System.currentTimeMillis() - (mRootStore.currentTime?.value()
                                    ?: 0L)
                            val createTime = this.inviteTime ?: "0"
                            // With an empty or "0" inviteTime the full 60 is used; otherwise
                            // waitSeconds must be set.
                            if (!TextUtils.isEmpty(createTime) && createTime != "0") {
                                val time = createTime.toLong()
                                countDown = this.waitSeconds!! - ((timeDiff - time) / 1000).toInt()
                            }
                            Timber.d("-------countDown=%s", countDown)
                            countDown(countDown)

                            refreshView()
                        }
                    }
                })


        // Reacts to each update of the call document; the emissions drive all status transitions
        // after the first screen.
        mRootStore.observeVideoCallDoc()
                .compose(bindToLifecycle())
                .compose(RxTransformers.applySchedulers())
                .subscribe { cancelItem ->
                    if (cancelItem.videoCall == null && firestoreVideoCall != null) {
                        releasePlayer()
                        showStatusTips()
                        return@subscribe
                    }
                    cancelItem.videoCall?.run {
                        Timber.d("---------状态=" + status)
                        // Statuses 2 and 4 show tips, 3 runs the timeout handling, 5 enters the
                        // room, and 1 does nothing here. Each listed case except 1 also stops the
                        // sound; other values are ignored.
                        when (status) {
                            1 -> {
                            }
                            2 -> {
                                showStatusTips()
                                releasePlayer()
                            }
                            3 -> {
                                timeOutStatus()
                                releasePlayer()
                                return@subscribe
                            }
                            4 -> {
                                showStatusTips()
                                releasePlayer()
                            }
                            5 -> {
                                enterRoom()
                                releasePlayer()
                                return@subscribe
                            }
                        }
                    }

                }
    }

    /**
     * Stops the countdown first so a later tick cannot call timeOut. myStatus 0 picks the cancel
     * tips and 2 the reject tips.
     */
    fun showStatusTips() {
        mCountDownDisposable?.dispose()
        val fragment: TipsDialogFragment? = if (firestoreVideoCall != null && firestoreVideoCall!!.myStatus == 0) {
            TipsDialogFragment.newInstance(TipsType.TIPS_CANCEL.name)
        } else if (firestoreVideoCall != null && firestoreVideoCall!!.myStatus == 2) {
            TipsDialogFragment.newInstance(TipsType.TIPS_REJECT.name)
        } else {
            null
        }
        if (fragment == null) {
            throw NullPointerException()
        }
        // Closing the tips dialog closes this screen too. The callback is set before the
        // isClickCancel check, but it only matters when the dialog is shown.
        fragment.dismissCallback = {
            dismiss()
        }

        if (isClickCancel) {
            return
        }
        fragment.show(childFragmentManager, "TipsDialogFragment")
    }

    fun enterRoom() {
        Timber.d("-----,跳转")

        // The tracked uid is opUid when isPayUid is true, else uid. This requires a non-null call,
        // so it is reached only through the store stream with a call present.
        EventTracker.startVideoCall(if(firestoreVideoCall!!.isPayUid) firestoreVideoCall!!.opUid else firestoreVideoCall!!.uid,firestoreVideoCall,firestoreVideoCall?.source)
        dismiss()

    }

    private var player: SimpleExoPlayer? = null

    /**
     * Runs for store status 3, with the countdown stopped first so the local timer does not also
     * call timeOut.
     */
    fun timeOutStatus() {
        mCountDownDisposable?.dispose()
        // Only myStatus 2 gets the timeout dialog, whose OK closes this screen as the other tips
        // do; the one called closes it at once.
        if (firestoreVideoCall != null && firestoreVideoCall!!.myStatus == 2) {
            val fragment = TipsDialogFragment.newInstance(TipsType.TIPS_TIME_OUT.name)
            fragment.dismissCallback = {
                dismiss()
            }
            // The OK callback is empty, so only the dismiss callback closes this screen.
            fragment.onOkClickCallback = {
            }
            fragment.show(childFragmentManager, "TipsDialogFragment")
        } else {
            dismiss()
        }
    }

    /**
     * Called when the local countdown reaches zero; reports the timeout for vid and closes the
     * screen only when the result code is 0, otherwise it stays open with a toast.
     */
    fun timeOut() {

        mLiveDataManager.timeOutCall(firestoreVideoCall!!.vid!!)
                .compose(bindToLifecycle())
                .compose(RxTransformers.applySchedulers())
                .subscribe({ result: Result<Void> ->
                    if (result.code == 0) {
                        Timber.d("-----超时接口成功")
                        dismiss()
                    } else {
                        ToastUtil.show(result.msg)
                    }

                }, { error: Throwable -> ToastUtil.show(error.toString()) })
    }


    fun bindClickListeners() {
        // Reject stops the countdown at once, before any network reply, so the timeout path cannot
        // also fire.
        requireView().findViewById<ImageView>(R.id.tvReject).setOnClickListener {
            isClickCancel = true
            mCountDownDisposable?.dispose()

            firestoreVideoCall?.run {
                // myStatus 2 (the caller) sends cancelCall and myStatus 0 sends rejectCall. Any
                // other value sends nothing, but the countdown has already been stopped.
                if (this.myStatus == 2) {
                    mLiveDataManager.cancelCall(

                    )
                            .compose(bindToLifecycle())
                            .compose(RxTransformers.applySchedulers())
                            .subscribe({ result: Result<Void> ->
                                if (result.code == 0) {
                                    Log.d("---", "取消成功")
                                } else {
                                    ToastUtil.show(result.msg)
                                }
                                // Dismisses for any result code, but not when the request errors,
                                // which only shows a toast.
                                dismiss()

                            }, { e: Throwable -> ToastUtil.show(e.toString()) })

                } else if (this.myStatus == 0) {

                    mLiveDataManager.rejectCall(
                    )
                            .compose(bindToLifecycle())
                            .compose(RxTransformers.applySchedulers())
                            .subscribe({ result: Result<Void> ->
                                if (result.code == 0) {
                                    Log.d("---", "拒绝成功")
                                } else {
                                    ToastUtil.show(result.msg)
                                }
                                dismiss()

                            }, { e: Throwable -> ToastUtil.show(e.toString()) })
                }
            }


        }

        requireView().findViewById<ImageView>(R.id.tvAccept).setOnClickListener {

            Timber.d("-------点击接受")
            // Also suppresses status tips while the accept is pending. Code 0 leaves the screen
            // open for the store stream, whose status 5 leads to enterRoom.
            isClickCancel = true
            mLiveDataManager.acceptCall()
                    .compose(bindToLifecycle())
                    .compose(RxTransformers.applySchedulers())
                    .subscribe({ result: Result<Void> ->
                        if (result.code == 0) {
                        } else if (result.code == 205) {
                            EventTracker.openRecharge("video")
                            dismiss()
                        } else {
                            ToastUtil.show(result.msg)
                        }
                    }, { e: Throwable -> ToastUtil.show(e.toString()) })
        }
    }


    /**
     * Emits every second starting immediately, mapped to total minus the tick index: total 3 shows
     * 3, 2, 1, 0 and calls timeOut on the 0 tick. A total of 0 or less times out on the first
     * tick.
     */
    fun countDown(total: Int) {
        mCountDownDisposable?.dispose()
        mCountDownDisposable =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .map { t ->
                            total - t
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ t ->
                            Log.d("------t", "it=" + t)
                            val progressBar = requireView().findViewById<CircleNumberProgressBar>(R.id.progress)
                            progressBar.progress = t.toInt()
                            if (t <= 0) {
                                // Stops the timer so timeOut runs once.
                                mCountDownDisposable?.dispose()
                                timeOut()
                            }
                        }, { throwable ->
                        })

    }


    fun setDismissCallback(callback: (() -> Unit)) {
        this.dismissCallback = callback
    }

    fun getDismissCallback(): (() -> Unit) {
        return this.dismissCallback
    }

    override fun onDestroyView() {


        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops and releases the ExoPlayer preview, then the sound player via releasePlayer.
        player?.stop()
        player?.release()
        releasePlayer()
        super.onDestroy()
    }

    /**
     * The outer callback runs before the base dismissal; the listener and countdown are cleared
     * afterwards so no update or tick acts on a dismissed screen.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (this::dismissCallback.isInitialized) {
            dismissCallback.invoke()
        }
        super.onDismiss(dialog)
        firestoreListener?.remove()
        mCountDownDisposable?.dispose()
    }


    @Inject
    lateinit var mRootStore: RootStore

    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Stops only while playing, then releases and nulls the field, so repeated calls are no-ops.
     * It handles only the MediaPlayer, not the video player.
     */
    private fun releasePlayer() {
        if (mMediaPlayer != null && mMediaPlayer!!.isPlaying) {
            mMediaPlayer!!.stop()
        }
        mMediaPlayer?.release()
        mMediaPlayer = null
    }

    /**
     * Releasing first keeps a single MediaPlayer when refreshView runs again.
     */
    private fun playVoice() {
        releasePlayer()
        try {
            // MediaPlayer.create returns null when it fails and thrown exceptions are swallowed,
            // so the safe calls below simply leave the screen silent.
            mMediaPlayer = MediaPlayer.create(context, R.raw.live_connecting)
        } catch (ignore: Exception) {

        }
        mMediaPlayer?.isLooping = true
        mMediaPlayer?.start()
    }

    lateinit var dataBinding: FragmentVideoCallBinding

    /**
     * NewInstanceFactory needs VideoCallViewModel to have a no-argument constructor; the instance
     * is scoped to this fragment.
     */
    val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VideoCallViewModel::class.java)
    }
}
