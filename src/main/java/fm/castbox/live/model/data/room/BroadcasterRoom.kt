package fm.castbox.live.model.data.room

import com.google.gson.annotations.SerializedName

/** The owner's room as the backend answers a start: live now. */
class BroadcasterRoom(@SerializedName("room") val room: Room? = null)
