package fm.castbox.live.model.handler

import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A callback for the room's events; the registered callbacks get every event the engine hands on.
 */
class EventHandler(val callback: EventHandlerCallback) {
    companion object {
        private val callbacks = CopyOnWriteArrayList<EventHandlerCallback>()

        @JvmStatic
        fun register(callback: EventHandlerCallback) = callbacks.addIfAbsent(callback)

        @JvmStatic
        fun unregister(callback: EventHandlerCallback) = callbacks.remove(callback)

        @JvmStatic
        fun handleRtcEvent(event: RtcBaseEvent) = callbacks.forEach { it.handleRtcEvent(event) }

        @JvmStatic
        fun handleIMEvent(event: ImBaseEvent) = callbacks.forEach { it.handleIMEvent(event) }
    }
}
