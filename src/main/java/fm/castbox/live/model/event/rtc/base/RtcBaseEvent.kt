package fm.castbox.live.model.event.rtc.base

/**
 * What the voice channel tells of a member: joined (online) or left.
 */
open class RtcBaseEvent(val uid: Int, val online: Boolean) {
    override fun toString() = "RtcEvent($uid, online=$online)"
}
