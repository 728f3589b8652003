package live.stream.audio.voice.chat.cuddle.ui.live.listener

/**
 * Drops the error entirely, with no logging or rethrow at all.
 */
internal object ThrowableIgnorer49 : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
    }
}
