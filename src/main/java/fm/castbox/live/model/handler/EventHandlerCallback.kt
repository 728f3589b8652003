package fm.castbox.live.model.handler

import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent

/**
 * Takes the room's events; true means handled.
 */
open class EventHandlerCallback {
    open fun handleRtcEvent(event: RtcBaseEvent): Boolean = false

    open fun handleIMEvent(event: ImBaseEvent): Boolean = false
}
