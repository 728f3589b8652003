package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

/**
 * Prints the stack trace to standard error; the user sees nothing.
 */
object PrintStackTraceHandler36: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
