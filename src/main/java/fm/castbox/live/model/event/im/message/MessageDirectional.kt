package fm.castbox.live.model.event.im.message

/** Whether a message goes out from this user or came in. */
enum class MessageDirectional { SEND, RECEIVE, LOCAL }
