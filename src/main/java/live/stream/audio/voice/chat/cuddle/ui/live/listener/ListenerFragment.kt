/*
 * Runs a listener's side of a live room. onViewCreated leaves any other joined room, then wires
 * chat, effects, games and a horizontal seat list. It listens to room events for the owner's
 * answers to this user's call, shows the emoji and gift buttons, joins the room and asks for a
 * newbie reward. onCallAnswered updates this user's seat from those answers, and onDestroy
 * withdraws a pending request before leaving the room.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.session.LiveSessionHolder
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.local.RecommendShareContent
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.model.ext.createMessageEvent
import fm.castbox.live.model.handler.EventHandlerCallback
import fm.castbox.live.ui.room.finishWhenLeft
import fm.castbox.live.ui.gift.GiftPanelDialogFragment
import fm.castbox.live.ui.room.msg.MsgAdapter
import fm.castbox.live.ui.room.multihost.RoomMultiHostAdapter
import fm.castbox.live.ui.room.onRoomEvents
import fm.castbox.live.ui.room.keepUserCurrent
import fm.castbox.live.ui.room.showCallBall
import fm.castbox.live.ui.room.showEffects
import fm.castbox.live.ui.room.showGames
import fm.castbox.live.ui.room.showChat
import fm.castbox.live.ui.room.showRoom
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.IgnoreResultConsumer
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebGameTaskQueue
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebViewGameJsInterface

/**
 * The room's page for everyone but its owner: joins the room, leaving the one joined before, and
 * leaves it with the screen.
 */
class ListenerFragment : BaseFragment() {

    @Inject
    lateinit var mLiveManager: LiveManager

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var mRootStore: RootStore

    @Inject
    lateinit var mGames: WebGameTaskQueue

    @Inject
    lateinit var mGameBridge: WebViewGameJsInterface

    @Inject
    lateinit var mMsgAdapter: MsgAdapter

    @Inject
    lateinit var mSeatAdapter: RoomMultiHostAdapter

    lateinit var mRoom: Room

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_live_room, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRoom = arguments!!.getParcelable("room")!!
        // Only a different room is left; opening the same room again does not leave it first.
        LiveSessionHolder.joinedRoom()?.room?.let { if (it.id != mRoom.id) mLiveManager.leaveRoom(it) }
        val input = view.findViewById<EditText>(R.id.chat_input)
        // Picking a user from the chat appends an @name mention to the input.
        showChat(view, mRoom, mMsgAdapter, mRootStore.products(), mLiveManager, mLiveDataManager) { input.append("@${it.name} ") }
        // The chat offers a listener to share the room, once, as it comes in.
        mMsgAdapter.addMsgData(createMessageEvent(MessageDirectional.LOCAL, RecommendShareContent()), context)
        showCallBall(view)
        keepUserCurrent(mRootStore, mLiveDataManager)
        showEffects(view, mRootStore.products())
        showGames(view, mRoom, mRootStore.products(), mGames, mGameBridge)
        // The adapter is given the room before the list that shows it is created.
        mSeatAdapter.mRoom = mRoom
        view.findViewById<FrameLayout>(R.id.seats).addView(RecyclerView(context!!).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mSeatAdapter
        })
        // Only a message whose content is CallContent and whose sender is the room's owner reaches
        // onCallAnswered. Every event is still reported as handled by returning true.
        onRoomEvents(object : EventHandlerCallback() {
            override fun handleIMEvent(event: ImBaseEvent): Boolean {
                (event as? MessageEvent<*>)?.content?.let { if (it is CallContent && event.sender?.uid == mRoom.userInfo.uid) onCallAnswered(it) }
                return true
            }
        })
        view.findViewById<View>(R.id.emoji).apply { visibility = View.VISIBLE }.setOnClickListener {
            EmojiDialogFragment.newInstance(mRoom, true).show(childFragmentManager, "emoji")
        }
        view.findViewById<View>(R.id.gift).apply { visibility = View.VISIBLE }.setOnClickListener {
            GiftPanelDialogFragment().apply { arguments = Bundle().apply { putParcelable("room", mRoom) } }.show(childFragmentManager, "gifts")
        }
        // The join happens after the event handlers are set, so answers that arrive right after
        // joining are not missed.
        mLiveManager.joinRoom(mRoom)
        // A newbie's free coins are paid once; the tip then points at the gift button.
        mLiveDataManager.castboxApi.liveRewardCoin().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { if (it.code == 0) view.post(RewardDialogAction(this)) }, Consumer { ThrowableLogger(it) })
        // The room is shown as listening only after every view is wired.
        showRoom(view, mRoom, R.string.live_room_listening)
        finishWhenLeft(mRoom)
    }

    /** The host took this user's call onto the seat (2), or rejected (3) or ended it (4). */
    private fun onCallAnswered(content: CallContent) {
        // Acts only on the seat holding the signed-in account; if there is no such seat, the
        // answer is ignored.
        val seat = mSeatAdapter.data.firstOrNull { it.userInfo?.uid == mRootStore.getAccount().uid } ?: return
        when (content.status) {
            2 -> {
                // Status 2 keeps the content on the seat, so later checks such as the
                // pending-request test in onDestroy see it.
                seat.callContent = content
                mLiveManager.startCall()
            }
            3, 4 -> {
                // Statuses 3 and 4 free the seat. Any other status changes nothing, but the list
                // is still refreshed.
                seat.userInfo = null
                seat.callContent = null
                mLiveManager.stopCall()
            }
        }
        // The whole list is redrawn, since the seat's fields were changed in place.
        mSeatAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // A seat request still pending is withdrawn on leaving, and its timer ends with it.
        mSeatAdapter.data.firstOrNull { it.userInfo?.uid == mRootStore.getAccount().uid && it.callContent?.status == 1 }
                ?.let { mSeatAdapter.cancelCall(it.callContent!!.copy(status = 4)) }
        // The result of the leave request is ignored, and errors are only logged; the live manager
        // then leaves locally.
        mLiveDataManager.leaveRoom(mRoom.id).subscribeOn(Schedulers.io()).subscribe(IgnoreResultConsumer, Consumer { ThrowableLogger(it) })
        mLiveManager.leaveRoom(mRoom)
        super.onDestroy()
    }
}
