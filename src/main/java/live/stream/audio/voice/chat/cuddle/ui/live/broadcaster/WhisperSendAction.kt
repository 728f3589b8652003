/*
 * Starts a whisper by checking the cached coin balance, then asking the server to deduct the fee
 * on an IO thread. The response goes to WhisperDeductCallback and errors go to
 * WhisperDeductErrorHandler, both on the main thread.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.data.info.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class WhisperSendAction(val fragment: BroadcasterFragment) : (UserInfo, String) -> Unit {

	override fun invoke(userinfo: UserInfo, msg: String) {
		/**
		 * Check the cached coin balance before asking the server
		 * to deduct the whisper fee.
		 */
		with(fragment.mRootStore.liveBalance()) {

			// With no cached balance the check is skipped. The return inside the inline let exits
			// invoke, so with fewer than one coin no request is sent.
			balance?.let { balance ->
				Timber.d("whisper coin_balance=%d", balance.coinBalance)

				if (balance.coinBalance < 1) {
					fragment.showCoinNotEnough()
					return
				}
			}

			fragment.subscribeBy(fragment.mLiveDataManager.deductWhisperFee(fragment.mRoom.id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()),
				WhisperDeductCallback(this@WhisperSendAction, msg, userinfo),
				WhisperDeductErrorHandler)
		}
	}
}
