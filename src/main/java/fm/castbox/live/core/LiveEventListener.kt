/*
 * Event callback that logs each IM event before deferring to the base handler; RTC events go
 * straight to the base, whose results are returned unchanged.
 */
package fm.castbox.live.core

import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent
import fm.castbox.live.model.handler.EventHandlerCallback
import fm.castbox.live.model.log.LiveLog

class LiveEventListener : EventHandlerCallback(){

    override fun handleRtcEvent(event: RtcBaseEvent): Boolean {
        return super.handleRtcEvent(event)
    }

    override fun handleIMEvent(event: ImBaseEvent): Boolean {
        LiveLog.d("handleIMEvent :$event")
        return super.handleIMEvent(event)
    }
}
