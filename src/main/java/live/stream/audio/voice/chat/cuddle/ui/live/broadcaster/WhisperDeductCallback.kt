/*
 * Acts on the whisper fee deduction result by its code. Code 0 sends the whisper and records it,
 * 205 shows the low-coin prompt, 1000 shows a frozen-account dialog, and any other code shows a
 * toast. The message and user info are held here so that the delayed WhisperSendTask can read
 * them.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import android.support.v4.app.FragmentActivity
import fm.castbox.live.model.data.info.UserInfo
import live.stream.audio.voice.chat.cuddle.R
import fm.castbox.audio.radio.podcast.data.model.Result
import live.stream.audio.voice.chat.cuddle.ui.gift.AccountFrozenDialog
import live.stream.audio.voice.chat.cuddle.ui.live.whisper.WhisperInputView
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import timber.log.Timber

class WhisperDeductCallback(
	val action: WhisperSendAction,
	val msg: String,
	val userinfo: UserInfo
) : (Result<Void>) -> Unit {
	override fun invoke(result: Result<Void>) {
		when (result.code) {
			0 -> {
				with(action.fragment.requireView()) {
					// The send is posted to the input view 300 ms later, so the clear and hide
					// calls below run before it.
					findViewById<WhisperInputView>(R.id.input_whisper).postDelayed(
						WhisperSendTask(this@WhisperDeductCallback), 300)
					findViewById<WhisperInputView>(R.id.input_whisper).clear()
					findViewById<WhisperInputView>(R.id.input_whisper).hide()
				}

				// Comparing with true also treats a null flag as not yet sent, so the one-time
				// report fires.
				if (action.fragment.mPreferencesHelper.whisperSent() != true) {
					action.fragment.mEventReporter.report("3ntk2y")
					action.fragment.mPreferencesHelper.setWhisperSent(true)
				}
				Timber.d("whisper deduct fee success, userinfo=%s; message=%s", userinfo.toString(), msg)

				val params = HashMap<String, Any>()
				// Logged content is capped at 90 characters: a 120-character message logs its
				// first 90, while a 90-character one logs whole.
				params["content"] = if (msg.length > 90) msg.substring(0, 90) else msg

				action.fragment.mEventLogger.logEvent("whisper_send",
									action.fragment.mRoom.id.toString(),
									userinfo.uid.toString(),
									params)
				action.fragment.onWhisperSent()
			}
			205 -> action.fragment.showCoinNotEnough()
			1000 -> {
				val dialog = AccountFrozenDialog()
				// This casts context to FragmentActivity, so the fragment must be attached to one.
				dialog.show((action.fragment.context as FragmentActivity).supportFragmentManager, "account frozen")
			}
			else -> {
				/**
				 * Any other code: show the not-enough-coins toast.
				 */
				ToastUtil.show(R.string.toast_whisper_coin_no)
			}
		}
	}
}
