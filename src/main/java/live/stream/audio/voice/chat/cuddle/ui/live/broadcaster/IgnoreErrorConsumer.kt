/*
 * RxJava Consumer that discards any Throwable it receives, with no logging or rethrow.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {

	override fun accept(throwable: Throwable) {
		/**
		 * Errors are ignored.
		 */
	}
}
