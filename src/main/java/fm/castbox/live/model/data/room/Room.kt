package fm.castbox.live.model.data.room

import com.google.gson.annotations.SerializedName

class Room(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String? = null) {

    override fun toString(): String = "Room($id, $name)"
}
