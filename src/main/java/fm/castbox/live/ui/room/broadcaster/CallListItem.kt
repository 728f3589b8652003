package fm.castbox.live.ui.room.broadcaster

import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.event.im.message.content.network.CallContent

/** A row of the host's call list: the caller, their call, and since when it is in its state. */
class CallListItem(var userInfo: LiveUserInfo, var callContent: CallContent, var time: Long = System.currentTimeMillis())
