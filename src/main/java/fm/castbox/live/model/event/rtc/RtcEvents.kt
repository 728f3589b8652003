package fm.castbox.live.model.event.rtc

import fm.castbox.live.model.event.rtc.base.RtcBaseEvent

// What the voice channel tells: a user starts or stops speaking on it; the signal reports, which
// the engine stand-in does not send.

class RtcUserOnlineEvent(uid: Int) : RtcBaseEvent(uid, true)

class RtcUserOfflineEvent(uid: Int) : RtcBaseEvent(uid, false)

class RtcSignalEvent(uid: Int) : RtcBaseEvent(uid, true)
