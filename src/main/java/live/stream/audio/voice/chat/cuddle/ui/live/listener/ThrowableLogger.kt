/*
 * Logs each received throwable and its message through Timber at error level.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

internal object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        timber.log.Timber.e(throwable, "throwable %s", throwable.message)
    }
}
