/*
 * RxJava Consumer that receives a Result<Void> and discards it, without checking its code or
 * logging it.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer
import fm.castbox.audio.radio.podcast.data.model.Result

object IgnoreResultConsumer : Consumer<Result<Void>> {

	override fun accept(result: Result<Void>) {
		/**
		 * The result is not needed.
		 */
	}
}
