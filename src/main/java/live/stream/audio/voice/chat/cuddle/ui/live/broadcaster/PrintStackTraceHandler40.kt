package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

/**
 * Prints the stack trace to standard error and shows nothing.
 */
object PrintStackTraceHandler40: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
