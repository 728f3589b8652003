package fm.castbox.live.ui.room

import android.view.View
import android.widget.TextView
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.live.model.config.LiveConfig
import fm.castbox.live.model.config.LiveContext
import fm.castbox.live.model.data.room.Room
import io.reactivex.android.schedulers.AndroidSchedulers
import live.stream.audio.voice.chat.cuddle.R

/** Shows the room's name and host, and what this user is doing in it, on a room page. */
fun showRoom(view: View, room: Room, state: Int) {
    view.findViewById<TextView>(R.id.room_name).text = room.name
    view.findViewById<TextView>(R.id.room_host).text = room.userInfo?.name
    view.findViewById<TextView>(R.id.room_state).setText(state)
}

/** Closes the room's screen once this user is no longer in the room, whoever ended it. */
fun BaseFragment.finishWhenLeft(room: Room) {
    LiveContext.observe(LiveConfig.getState().stateTrack)
            .filter { it.getJoinedRoom()?.room?.id != room.id }
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { activity?.finish() }
}
