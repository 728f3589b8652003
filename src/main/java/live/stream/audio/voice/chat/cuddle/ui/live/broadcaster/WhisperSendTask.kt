/*
 * Runnable posted after a successful fee deduction that sends the callback's message and user info
 * as whisper content through the fragment's live manager.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.event.im.message.content.network.WhisperContent

class WhisperSendTask(private val callback: WhisperDeductCallback) : Runnable {
	override fun run() {
		callback.action.fragment.mLiveManager
			.sendMessage(WhisperContent(callback.msg, callback.userinfo), LiveUserInfo(callback.userinfo))
	}
}
