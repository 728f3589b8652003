package fm.castbox.live.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import fm.castbox.live.model.data.room.Room

/**
 * A row of the live rooms list: type 2 holds a room.
 */
class LiveRoom(private val type: Int, val room: Room?) : MultiItemEntity {

    var impressionReported = false

    override fun getItemType(): Int = type
}
