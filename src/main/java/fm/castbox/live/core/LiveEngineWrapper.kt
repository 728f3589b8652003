package fm.castbox.live.core

import android.os.Binder
import android.os.Handler
import android.os.Looper
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.config.LiveContext
import fm.castbox.live.model.data.room.Room
import fm.castbox.imlib.buildRxMsgEvent
import fm.castbox.imlib.model.IMMessageData
import fm.castbox.live.model.event.rtc.RtcUserOfflineEvent
import fm.castbox.live.model.event.rtc.RtcUserOnlineEvent
import fm.castbox.live.model.handler.EventHandler
import voice.engine.VoiceEngine
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The live engine for this process: the room's IM and voice channels, whose events go to the
 * registered EventHandler callbacks. LiveService hands it to those that bind.
 */
@Singleton
class LiveEngineWrapper @Inject constructor() : Binder() {

    private val uid get() = LiveConfig.liveUserInfo?.uid ?: 0

    private val listener = object : VoiceEngine.Listener {
        override fun onUserJoined(uid: Int) = onMain { EventHandler.handleRtcEvent(RtcUserOnlineEvent(uid)) }

        override fun onUserLeft(uid: Int) = onMain { EventHandler.handleRtcEvent(RtcUserOfflineEvent(uid)) }

        override fun onMessage(fromUid: Int, text: String) = onMain {
            EventHandler.handleIMEvent(buildRxMsgEvent(IMMessageData(IMMessageData.Message(1, text, System.currentTimeMillis(), false), fromUid.toString())))
        }
    }

    /** The room's events reach the app on the main thread, whichever thread the engine tells them on. */
    private fun onMain(event: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) event() else Handler(Looper.getMainLooper()).post(event)
    }

    fun imLogin(room: Room) {
        VoiceEngine.join(room.id, uid, listener)
        LiveConfig.getState().setImState(5)
        changed()
    }

    fun imLogout(room: Room) {
        VoiceEngine.leave(room.id, uid)
        LiveConfig.getState().setImState(null)
        changed()
    }

    /** To every member of the room, or to one (toUid not 0). */
    fun send(room: Room, toUid: Int, text: String) = VoiceEngine.send(room.id, uid, toUid, text)

    /** Connects this user to the direct messages, which are sent to one user outside the rooms. */
    fun dmLogin() = VoiceEngine.join(DM_CHANNEL, uid, listener)

    fun sendDm(toUid: Int, text: String) = VoiceEngine.send(DM_CHANNEL, uid, toUid, text)

    /** Starts or stops this user's voice in the room. */
    fun speak(room: Room, on: Boolean) = VoiceEngine.speak(room.id, uid, on)

    fun rtcJoin() {
        LiveConfig.getState().setRtcRoomState(3)
        changed()
    }

    fun rtmLogout() {
        LiveConfig.getState().setRtcRoomState(null)
        changed()
    }

    private fun changed() = LiveContext.changed(LiveConfig.getState().stateTrack)

    companion object {
        private const val DM_CHANNEL = "dm"
    }
}
