package fm.castbox.live.mgr

import android.content.Context
import android.content.Intent
import fm.castbox.live.core.LiveEngineWrapper
import fm.castbox.live.core.LiveService
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.config.LiveContext
import fm.castbox.live.model.config.LiveState
import fm.castbox.imlib.contentToJson
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.content.MessageContent
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.model.event.im.message.content.network.DmContent
import fm.castbox.live.model.event.im.message.content.network.ShareContent
import fm.castbox.live.model.event.im.message.content.network.WelcomeContent
import fm.castbox.live.model.event.im.message.content.type.EmptyContent
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * The room session: entering and leaving a room's channels. LiveService keeps its notification
 * while this user is in one.
 */
@Singleton
class LiveManager @Inject constructor(private val context: Context, private val engine: LiveEngineWrapper) {

    fun joinRoom(room: Room) {
        LiveConfig.getState().setJoinedRoom(LiveState.JoinedRoom(room))
        engine.imLogin(room)
        engine.rtcJoin()
        // The host speaks from the start; others once they take a seat, and the room hears that they came in.
        if (room.userInfo.uid == LiveConfig.liveUserInfo?.uid) engine.speak(room, true)
        else LiveConfig.liveUserInfo?.let { sendMessage(WelcomeContent(it)) }
        context.startService(Intent(context, LiveService::class.java))
    }

    /** Leaves the room if it is the one joined; another room's session stays. */
    fun leaveRoom(room: Room) {
        if (LiveConfig.getState().getJoinedRoom()?.room?.id != room.id) return
        engine.imLogout(room)
        engine.rtmLogout()
        leaveChannel(MessageDirectional.SEND, EmptyContent())
    }

    /** Sends to the joined room's members, or to one of them; the content names this user as its sender. */
    fun sendMessage(content: MessageContent, to: LiveUserInfo? = null) {
        val room = LiveConfig.getState().getJoinedRoom()?.room ?: return
        content.userInfo = LiveConfig.liveUserInfo
        engine.send(room, to?.uid ?: 0, contentToJson(content))
    }

    /** Connects to the direct messages. */
    fun connectIm() = engine.dmLogin()

    /** A direct message to that user; the content names this user as its sender. */
    fun sendDmMessage(text: String, relation: Int, to: LiveUserInfo?) {
        val content = DmContent(text, relation)
        content.userInfo = LiveConfig.liveUserInfo
        engine.sendDm(to?.uid ?: return, contentToJson(content))
    }

    /** The engine keeps no history of direct messages here, so there is none to delete. */
    fun deleteDmMessage(messageId: String) = Timber.d("delete dm %s", messageId)

    /** A seat call's message to the user at the other end. */
    fun sendCallStatus(content: CallContent, to: LiveUserInfo) = sendMessage(content, to)

    /** This user, on a seat, speaks in the room. */
    fun startCall() = LiveConfig.getState().getJoinedRoom()?.room?.let { engine.speak(it, true) }

    fun stopCall() = LiveConfig.getState().getJoinedRoom()?.room?.let { engine.speak(it, false) }

    /** Tells the room that this user shared it. */
    fun broadcastShare(user: UserInfo) = sendMessage(ShareContent(user))

    companion object {
        /** Ends the session in the joined room, whichever side ended it. */
        @JvmStatic
        fun leaveChannel(directional: MessageDirectional, content: Any) {
            LiveConfig.getState().setJoinedRoom(null)
            LiveContext.changed(LiveConfig.getState().stateTrack)
        }
    }
}
