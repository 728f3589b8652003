/*
 * Given a granted flag, either finishes the host activity or starts the fragment's room. It first
 * leaves a previously joined room with a different id, then runs startRoom on an IO thread, with
 * results going to RoomJoinCallback and failures to RoomJoinErrorHandler on the main thread.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.config.session.LiveSessionHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JoinRoomAction(val fragment: BroadcasterFragment) : (Boolean) -> Unit {
	override fun invoke(granted: Boolean) {
		if (!granted) {
			fragment.activity?.finish()
			return
		}

		if (!fragment.canStartRoom()) {
			return
		}

		val joinedRoom = LiveSessionHolder.joinedRoom()
		val currentRoomId = joinedRoom?.room?.id

		// This is set before the leave check below, which reads it.
		fragment.isRejoin = currentRoomId == fragment.mRoom.id
		/**
		 * Leave the previously joined room when it is another one.
		 */
		if (joinedRoom?.room != null && !fragment.isRejoin) {
			fragment.mLiveManager.leaveRoom(joinedRoom.room!!)
		}

		fragment.subscribeBy(fragment.mLiveDataManager.startRoom().compose(fragment.bindToLifecycle())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread()),
				RoomJoinCallback(this),
				RoomJoinErrorHandler(this))
	}
}
