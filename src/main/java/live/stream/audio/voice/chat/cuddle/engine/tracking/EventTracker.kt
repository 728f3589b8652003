package live.stream.audio.voice.chat.cuddle.engine.tracking

import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.live.mgr.LiveManager
import fm.castbox.live.model.config.session.LiveSessionHolder

/**
 * The live engine's session, for code that has no LiveManager at hand.
 */
object EventTracker {
    /** Leaves the room this user is in, ending the live for its owner. */
    @JvmStatic
    fun stop() {
        val room = LiveSessionHolder.joinedRoom()?.room ?: return
        (App.getAppComponent().get(LiveManager::class.java, null) as LiveManager).leaveRoom(room)
    }
}
