package fm.castbox.live.model.event.im.message.content.type

/** A message with nothing to carry. */
class EmptyContent
