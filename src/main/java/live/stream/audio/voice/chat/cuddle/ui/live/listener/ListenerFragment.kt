package live.stream.audio.voice.chat.cuddle.ui.live.listener

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.session.LiveSessionHolder
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.ui.room.finishWhenLeft
import fm.castbox.live.ui.room.msg.MsgAdapter
import fm.castbox.live.ui.room.showChat
import fm.castbox.live.ui.room.showRoom
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.IgnoreResultConsumer2
import javax.inject.Inject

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
    lateinit var mMsgAdapter: MsgAdapter

    lateinit var mRoom: Room

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_live_room, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRoom = arguments!!.getParcelable("room")!!
        LiveSessionHolder.joinedRoom()?.room?.let { if (it.id != mRoom.id) mLiveManager.leaveRoom(it) }
        mLiveManager.joinRoom(mRoom)
        showRoom(view, mRoom, R.string.live_room_listening)
        val input = view.findViewById<EditText>(R.id.chat_input)
        showChat(view, mRoom, mMsgAdapter, mRootStore.products(), mLiveManager, mLiveDataManager) { input.append("@${it.name} ") }
        finishWhenLeft(mRoom)
    }

    override fun onDestroy() {
        mLiveDataManager.leaveRoom(mRoom.id).subscribeOn(Schedulers.io()).subscribe(IgnoreResultConsumer2, Consumer { ThrowableLogger(it) })
        mLiveManager.leaveRoom(mRoom)
        super.onDestroy()
    }
}
