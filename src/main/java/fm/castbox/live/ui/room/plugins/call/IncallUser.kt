package fm.castbox.live.ui.room.plugins.call

import fm.castbox.live.model.data.info.UserInfo

/** A user speaking in the room's call, and whether they are speaking now. */
class IncallUser(val user: UserInfo, var isActive: Boolean = false)
