package fm.castbox.live.model.handler

import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.rtc.base.RtcBaseEvent
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A callback for the room's events; the registered callbacks get every event the engine hands on.
 */
class EventHandler(val callback: EventHandlerCallback) {
    init {
        handlers[this] = true
    }

    companion object {
        private val callbacks = CopyOnWriteArrayList<EventHandlerCallback>()

        /** The handlers made by adapters, each heard while its owner keeps it. */
        private val handlers = Collections.synchronizedMap(WeakHashMap<EventHandler, Boolean>())

        private fun all() = callbacks + synchronized(handlers) { handlers.keys.map { it.callback } }

        @JvmStatic
        fun register(callback: EventHandlerCallback) = callbacks.addIfAbsent(callback)

        @JvmStatic
        fun unregister(callback: EventHandlerCallback) = callbacks.remove(callback)

        @JvmStatic
        fun handleRtcEvent(event: RtcBaseEvent) = all().forEach { it.handleRtcEvent(event) }

        @JvmStatic
        fun handleIMEvent(event: ImBaseEvent) = all().forEach { it.handleIMEvent(event) }
    }
}
