package live.stream.audio.voice.chat.cuddle.ui.live.listener

/**
 * Error handler that only prints the stack trace and never rethrows.
 */
internal object StackTracePrinter62 : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
