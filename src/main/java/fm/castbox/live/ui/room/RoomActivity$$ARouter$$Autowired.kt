/*
 * Copies the room, roomId and event_source extras from the launching intent into the matching
 * public fields of a RoomActivity when ARouter injects it.
 */
package fm.castbox.live.ui.room

import android.os.Parcelable
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import fm.castbox.live.model.data.room.Room

class `RoomActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if the target is not a RoomActivity.
        val substitute = target as RoomActivity

        // A missing extra gives null; a Parcelable of another type throws.
        substitute.room = substitute.intent.getParcelableExtra<Parcelable>("room") as Room?

        substitute.roomId = substitute.intent.getStringExtra("roomId")

        substitute.eventSource = substitute.intent.getStringExtra("event_source")
    }
}
