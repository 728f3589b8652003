/*
 * Shared function object that swallows any Throwable passed to it.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

object EmptyThrowableHandler : (Throwable) -> Unit {

	override fun invoke(throwable: Throwable) {
		/**
		 * Errors are ignored.
		 */
	}
}
