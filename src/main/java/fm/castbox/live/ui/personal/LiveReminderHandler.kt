/*
 * Passes the room carried by each live-reminder event to the activity's room rendering.
 */
package fm.castbox.live.ui.personal

import fm.castbox.audio.radio.podcast.data.event.LiveReminderEvent

class LiveReminderHandler(private val activity: LivePersonalActivity) : (LiveReminderEvent) -> Unit {
    override fun invoke(event: LiveReminderEvent) {
        activity.renderRoom(event.room)
    }

}
