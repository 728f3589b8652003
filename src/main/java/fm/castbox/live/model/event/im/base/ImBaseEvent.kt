package fm.castbox.live.model.event.im.base

/**
 * A message that arrived on the room's IM channel, as its sender sent it.
 */
open class ImBaseEvent(val fromUid: Int, val text: String) {
    override fun toString() = "ImEvent($fromUid, $text)"
}
