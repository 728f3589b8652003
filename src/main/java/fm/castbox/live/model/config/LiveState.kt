package fm.castbox.live.model.config

import fm.castbox.live.model.data.room.Room

/**
 * The room this user is in, if any.
 */
class LiveState {
    private var joinedRoom: JoinedRoom? = null

    fun getJoinedRoom(): JoinedRoom? = joinedRoom

    fun setJoinedRoom(room: JoinedRoom?) {
        joinedRoom = room
    }

    class JoinedRoom(val room: Room)
}
