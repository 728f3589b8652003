package fm.castbox.imlib.model

/** A message as the IM channel delivers it, with the uid of the peer that sent it. */
class IMMessageData(val message: Message, val peerId: String) {
    /** Type 1 carries a JSON content. */
    class Message(val messageType: Int, val text: String, val serverReceivedTs: Long, val isOfflineMessage: Boolean)
}
