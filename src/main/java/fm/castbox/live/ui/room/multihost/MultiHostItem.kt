package fm.castbox.live.ui.room.multihost

import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.event.im.message.content.network.CallContent

/** A seat of the room: who is on it or asking for it, with their call, and its state. */
class MultiHostItem(var userInfo: LiveUserInfo? = null, var callContent: CallContent? = null, var isSpeaking: Boolean = false,
                    var isLocked: Boolean = false, var disabled: Boolean = false)
