package fm.castbox.live.model.config

import fm.castbox.live.model.data.room.Room

/**
 * The live session of this process: the room this user is in, if any, and the IM and voice
 * states of its channel. LiveContext tells the session's track when any of it changes.
 */
class LiveState<T>(val stateTrack: T) {
    private var joinedRoom: JoinedRoom? = null

    /** 5 once logged in to the room's IM channel, null when out. */
    private var imState: Int? = null

    /** 3 once in the room's voice channel, null when out. */
    private var rtcRoomState: Int? = null

    fun getJoinedRoom(): JoinedRoom? = joinedRoom

    fun setJoinedRoom(room: JoinedRoom?) {
        joinedRoom = room
    }

    fun getRoom(): JoinedRoom? = joinedRoom

    fun getUserInfo() = LiveConfig.liveUserInfo

    fun getImState(): Int? = imState

    fun setImState(state: Int?) {
        imState = state
    }

    fun getRtcRoomState(): Int? = rtcRoomState

    fun setRtcRoomState(state: Int?) {
        rtcRoomState = state
    }

    class JoinedRoom(val room: Room)
}
