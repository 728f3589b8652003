/*
 * Updates the personal page from a loaded room list by rendering the first room, if there is one,
 * and by showing and animating the live indicator only when that room's status is 1.
 */
package fm.castbox.live.ui.personal

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView

import fm.castbox.live.model.data.room.RoomList

import live.stream.audio.voice.chat.cuddle.R

class RoomListLoadedHandler(private val activity: LivePersonalActivity) : (RoomList) -> Unit {
    override fun invoke(it: RoomList) {
        // Only the first entry is used, and an empty list renders null.
        val room = if (it.list.isEmpty()) null else it.list[0]
        activity.renderRoom(room)
        if (room != null && room.status == 1) {
            activity.findViewById<TextView>(R.id.live_status).visibility = View.VISIBLE
            // Expects the left compound drawable to be an AnimationDrawable.
            val drawable = activity.findViewById<TextView>(R.id.live_status).compoundDrawables[0] as AnimationDrawable
            drawable.start()
            activity.analytics.logEvent("lv_rm_entry_imp", "lv_profile", room.id)
        } else {
            activity.findViewById<TextView>(R.id.live_status).visibility = View.GONE
        }
    }

}
