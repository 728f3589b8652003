/*
 * On a failed deduction request, prints the stack trace and shows the same coin toast used for
 * unknown result codes.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import live.stream.audio.voice.chat.cuddle.R
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil

object WhisperDeductErrorHandler : (Throwable) -> Unit {

	override fun invoke(throwable: Throwable) {
		throwable.printStackTrace()
		ToastUtil.show(R.string.toast_whisper_coin_no)
	}
}
