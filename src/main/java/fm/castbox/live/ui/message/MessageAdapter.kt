/*
 * Inbox adapter. Each MessageItem row shows a system user's picture and title plus an unread badge
 * taken from the matching chat. A tap opens MessageListActivity with that user's uid under "id".
 */
package fm.castbox.live.ui.message

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/** The inbox: a row a system user, with the count of unread messages; a tap opens the chat. */
class MessageAdapter @Inject constructor(private val glideLoadCoverUtils: GlideLoadCoverUtils) :
        BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.item_message) {

    override fun convert(helper: BaseViewHolder, item: MessageItem) {
        val view = helper.itemView
        glideLoadCoverUtils.loadCover(view.context, item.systemChat.pic, R.drawable.ic_account_pic_default, view.findViewById<ImageView>(R.id.pic))
        view.findViewById<TextView>(R.id.title).text = item.systemChat.title
        // A system user with no chat yet counts as 0 unread, which hides the badge; an unread
        // count of 3 shows "3".
        val unread = item.chat?.unread ?: 0
        view.findViewById<TextView>(R.id.unread).apply {
            visibility = if (unread > 0) View.VISIBLE else View.GONE
            text = unread.toString()
        }
        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        view.setOnClickListener {
            it.context.startActivity(Intent(it.context, MessageListActivity::class.java).putExtra("id", item.systemChat.uid))
        }
    }
}
