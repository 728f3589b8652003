/*
 * Success path of JoinRoomAction's startRoom subscription, which passes the result to the
 * fragment's onStartRoomResult whatever its code.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.data.room.BroadcasterRoom
import fm.castbox.audio.radio.podcast.data.model.Result

class RoomJoinCallback(val action: JoinRoomAction) : (Result<BroadcasterRoom>) -> Unit {

	override fun invoke(result: Result<BroadcasterRoom>) {
		action.fragment.onStartRoomResult(result)
	}
}
