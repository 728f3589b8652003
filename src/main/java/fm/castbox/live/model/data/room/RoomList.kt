/*
 * A list of rooms as the backend answers it, empty by default.
 */
package fm.castbox.live.model.data.room

import com.google.gson.annotations.SerializedName

class RoomList(@SerializedName("list") val list: List<Room> = emptyList())
