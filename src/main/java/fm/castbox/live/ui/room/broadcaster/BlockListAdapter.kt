/*
 * Binds each SocialUser to an item_room_user row and shows only the user's name.
 */
package fm.castbox.live.ui.room.broadcaster

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.live.model.data.info.SocialUser
import fm.castbox.live.model.data.room.Room
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * The rows of a room's block list.
 */
class BlockListAdapter @Inject constructor() : BaseQuickAdapter<SocialUser, BaseViewHolder>(R.layout.item_room_user) {

    /**
     * lateinit: it must be assigned before anything reads it, or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var room: Room

    override fun convert(helper: BaseViewHolder, item: SocialUser) {
        helper.itemView.findViewById<TextView>(R.id.user_name).text = item.name
    }
}
