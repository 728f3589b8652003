package fm.castbox.live.model.event.im.message.content.local

import fm.castbox.live.model.event.im.message.content.MessageContent

/** A prompt in this user's own chat list to share the room; it is never sent. */
class RecommendShareContent : MessageContent()
