/*
 * Error path for startRoom, which prints the stack trace and then calls the fragment's
 * onStartRoomFailed.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

class RoomJoinErrorHandler(val action: JoinRoomAction) : (Throwable) -> Unit {
	override fun invoke(throwable: Throwable) {
		throwable.printStackTrace()
		action.fragment.onStartRoomFailed()
	}
}
