package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

/**
 * Swallows every error; nothing is printed, logged or shown to the user.
 */
object EmptyThrowableHandler23: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {

    }
}
