package fm.castbox.live.model.config.session

import fm.castbox.live.model.config.LiveConfig

/**
 * The live session, for the room screens.
 */
object LiveSessionHolder {
    @JvmStatic
    fun joinedRoom() = LiveConfig.getState().getJoinedRoom()

    /** This user as the rooms show them. */
    @JvmStatic
    fun currentUserInfo() = LiveConfig.liveUserInfo
}
