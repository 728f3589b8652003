package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

/**
 * Callback that does nothing; invoking it has no side effects.
 */
object NoOpAction : () -> Unit {

	override fun invoke() {
		/**
		 * Nothing to do.
		 */
	}
}
