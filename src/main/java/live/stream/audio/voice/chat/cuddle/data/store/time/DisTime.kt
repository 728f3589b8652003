package live.stream.audio.voice.chat.cuddle.data.store.time

/** How far the local clock is ahead of the server's, in ms. */
class DisTime(private val disMs: Long) {
    fun value() = disMs
}
