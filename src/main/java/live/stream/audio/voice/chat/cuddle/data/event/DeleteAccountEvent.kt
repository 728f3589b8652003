package live.stream.audio.voice.chat.cuddle.data.event

/** The user deletes their account. */
class DeleteAccountEvent
