package fm.castbox.live.ui.room.multihost

import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.event.im.message.content.network.CallContent

/** A user came on (OnLine) or went off (OffLine) a seat: for the host's seat row. */
class MultiHostChangedEvent(val userInfo: LiveUserInfo, val callContent: CallContent, val action: MultiHostChangedAction)

enum class MultiHostChangedAction { OnLine, OffLine }
