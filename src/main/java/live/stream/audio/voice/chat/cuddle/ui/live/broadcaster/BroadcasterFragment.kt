/*
 * Runs the owner's side of a live room. onViewCreated reads the room from the arguments, shows it
 * as starting and hands a JoinRoomAction to the activity's checkPermissionsThen. onStartRoomResult
 * then either ends the screen on failure, or wires chat, whisper, effects, games, seats and the
 * call list before joining the room and showing it live. Back opens an end-confirmation dialog.
 * onDestroy leaves the room with both the data manager and the live manager and clears the
 * remembered joined room.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.data.room.BroadcasterRoom
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.ui.room.BackEventConsumer
import fm.castbox.live.ui.room.RoomActivity
import fm.castbox.eventlogger.EventLogger
import fm.castbox.live.ui.room.finishWhenLeft
import fm.castbox.live.ui.room.msg.MsgAdapter
import fm.castbox.live.ui.room.multihost.BroadcasterMultiHostFragment
import fm.castbox.live.ui.room.multihost.MultiHostCallListAdapter
import fm.castbox.live.ui.room.multihost.MultiHostCallListDialogFragment
import fm.castbox.live.ui.room.keepUserCurrent
import fm.castbox.live.ui.room.showCallBall
import fm.castbox.live.ui.room.showEffects
import fm.castbox.live.ui.room.showGames
import fm.castbox.live.ui.room.showChat
import fm.castbox.live.ui.room.showRoom
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent
import live.stream.audio.voice.chat.cuddle.ui.live.whisper.WhisperInputView
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebGameTaskQueue
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebViewGameJsInterface

/**
 * The room's page for its owner: the live starts, or is rejoined, once the mic is allowed, and
 * back ends it after a confirmation.
 */
class BroadcasterFragment : BaseFragment(), BackEventConsumer {

    @Inject
    lateinit var mLiveManager: LiveManager

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var mPreferencesManager: PreferencesManager

    @Inject
    lateinit var mRootStore: RootStore

    @Inject
    lateinit var mGames: WebGameTaskQueue

    @Inject
    lateinit var mGameBridge: WebViewGameJsInterface

    @Inject
    lateinit var mMsgAdapter: MsgAdapter

    /** Made once the live starts: it hears the room's calls from then on. */
    lateinit var mCallListAdapter: MultiHostCallListAdapter

    @Inject
    lateinit var mPreferencesHelper: PreferencesHelper

    @Inject
    lateinit var mEventReporter: EventLogger

    @Inject
    lateinit var mEventLogger: CastBoxEventLogger

    /**
     * Set from the arguments in onViewCreated and replaced by the started room. onDestroy reads
     * it, so it must be set by then.
     */
    lateinit var mRoom: Room

    var isRejoin = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_live_room, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing "room" argument throws here through the !! operators.
        mRoom = arguments!!.getParcelable("room")!!
        showRoom(view, mRoom, R.string.live_room_starting)
        (activity as RoomActivity).checkPermissionsThen(JoinRoomAction(this))
    }

    /** The answer may come after the user has left the screen. */
    fun canStartRoom() = isAdded && activity?.isFinishing == false

    fun onStartRoomResult(result: Result<BroadcasterRoom>) {
        val room = result.data?.room
        // Failure is a non-zero code or a result without a room; for example, code 0 with null
        // data still counts as failed.
        if (result.code != 0 || room == null) {
            onStartRoomFailed()
            return
        }
        // The server's room replaces the one from the arguments, so every later step and onDestroy
        // use it.
        mRoom = room
        // The room's pages hear the room from the moment this user joins it.
        val whisper = view!!.findViewById<WhisperInputView>(R.id.input_whisper)
        whisper.onSend = WhisperSendAction(this)
        showChat(view!!, room, mMsgAdapter, mRootStore.products(), mLiveManager, mLiveDataManager) { whisper.show(it) }
        showCallBall(view!!)
        keepUserCurrent(mRootStore, mLiveDataManager)
        showEffects(view!!, mRootStore.products())
        showGames(view!!, mRoom, mRootStore.products(), mGames, mGameBridge)
        val seats = BroadcasterMultiHostFragment().apply { arguments = Bundle().apply { putParcelable("room", room) } }
        // commitNow attaches the seats fragment synchronously, so it exists before the call list
        // adapter is initialised with it below.
        childFragmentManager.beginTransaction().replace(R.id.seats, seats).commitNow()
        // The adapter is obtained from a FragmentComponent for this fragment rather than injected
        // with the other fields, so it is created only once the live has started.
        mCallListAdapter = FragmentComponent(App.getAppComponent(), this).get(MultiHostCallListAdapter::class.java, null) as MultiHostCallListAdapter
        mCallListAdapter.init(room, seats)
        view!!.findViewById<View>(R.id.call_list).apply { visibility = View.VISIBLE }.setOnClickListener {
            MultiHostCallListDialogFragment().apply { mVoiceListAdapter = mCallListAdapter }.show(childFragmentManager, "call list")
        }
        mLiveManager.joinRoom(room)
        showRoom(view!!, room, R.string.live_room_live)
        finishWhenLeft(room)
    }

    fun showCoinNotEnough() = ToastUtil.show(R.string.toast_whisper_coin_no)

    fun onWhisperSent() = ToastUtil.show(R.string.live_whisper_sent)

    fun onStartRoomFailed() {
        ToastUtil.show(R.string.live_room_start_failed)
        // The activity may already be gone once the fragment is detached, hence the safe call.
        activity?.finish()
    }

    override fun backEventConsumed(): Boolean {
        DialogFactory.CastBoxDialogBuilder(context!!)
                .content(R.string.live_room_end_content)
                .positiveText(R.string.live_room_end)
                .negativeText(R.string.cancel)
                .onPositive(DismissAndEngineStopListener)
                .onNegative(DismissDialogListener)
                .build().show()
        // Returning true marks back as handled here, so what happens next is left to the dialog's
        // buttons.
        return true
    }

    override fun onDestroy() {
        // The adapter exists only if the room started, so it is checked before its onDestroy is
        // called.
        if (::mCallListAdapter.isInitialized) mCallListAdapter.onDestroy()
        // The leave request runs on the io scheduler; its result is ignored, and errors go to
        // ThrowableLogHandler.
        mLiveDataManager.leaveRoom(mRoom.id).subscribeOn(Schedulers.io()).subscribe(IgnoreResultConsumer, Consumer { ThrowableLogHandler(it) })
        mLiveManager.leaveRoom(mRoom)
        // The live has ended: there is nothing to resume.
        mPreferencesManager.joinedRoomId = null
        super.onDestroy()
    }
}
