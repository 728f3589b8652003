/*
 * Function object that prints the stack trace of any Throwable it receives.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

object PrintStackTraceHandler : (Throwable) -> Unit {

	override fun invoke(throwable: Throwable) {
		throwable.printStackTrace()
	}
}
