package live.stream.audio.voice.chat.cuddle.data.event

/** The user signs out. */
class LogoutEvent
