package fm.castbox.live.model.event.im.message

import fm.castbox.live.model.event.im.base.ImBaseEvent
import fm.castbox.live.model.event.im.message.content.MessageContent

/** A room message with where it came from; its sender is the content's user. */
class MessageEvent<T : MessageContent>(val directional: MessageDirectional, val content: T?, val serverTime: Long, val localTime: Long,
                                       val peerId: String = "", val offline: Boolean = false) : ImBaseEvent() {
    val sender get() = content?.userInfo

    fun userInfo() = sender

    override fun toString() = "MessageEvent($directional, ${content?.messageType}, from $peerId)"
}
