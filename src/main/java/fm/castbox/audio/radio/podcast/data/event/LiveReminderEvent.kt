package fm.castbox.audio.radio.podcast.data.event

import fm.castbox.live.model.data.room.Room

/** A followed user's room has changed: it went live, or ended (room null or not live). */
class LiveReminderEvent(val room: Room?)
