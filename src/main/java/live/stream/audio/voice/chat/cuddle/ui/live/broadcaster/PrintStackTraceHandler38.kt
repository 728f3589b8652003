package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

/**
 * Only prints the stack trace; the failure is not surfaced otherwise.
 */
object PrintStackTraceHandler38: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
