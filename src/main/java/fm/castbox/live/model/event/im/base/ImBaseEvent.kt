package fm.castbox.live.model.event.im.base

/** What the room's IM channel hands on. */
open class ImBaseEvent
