package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

/**
 * Prints the stack trace; no toast, dialog or logger entry follows.
 */
object PrintStackTraceHandler4: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
