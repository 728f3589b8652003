/*
 * Builds room message events: createMessageEvent wraps content with its direction, times and peer,
 * and emptyMessageEvent gives a LOCAL event with no content and zero times.
 */
package fm.castbox.live.model.ext

import fm.castbox.live.model.event.im.message.MessageDirectional
import fm.castbox.live.model.event.im.message.MessageEvent
import fm.castbox.live.model.event.im.message.content.MessageContent

/**
 * localTime defaults to serverTime, which defaults to the current wall-clock millis, so the two
 * are equal unless one is passed.
 */
fun createMessageEvent(directional: MessageDirectional, content: MessageContent, serverTime: Long = System.currentTimeMillis(),
                       localTime: Long = serverTime, peerId: String = "", retry: Int = 0, traceId: String = "",
                       offline: Boolean = false): MessageEvent<*> =
        MessageEvent(directional, content, serverTime, localTime, peerId, offline)

/** A message that carries nothing: what arrives and is refused. */
fun emptyMessageEvent(): MessageEvent<*> = MessageEvent<MessageContent>(MessageDirectional.LOCAL, null, 0, 0, "", false)
