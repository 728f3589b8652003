/*
 * Adapter for one system chat's messages. All three item types share one layout, and convert shows
 * or hides the picture and the claim button by type. Claiming goes through onClaimListener, whose
 * onDone redraws the row.
 */
package fm.castbox.live.ui.message

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreMessageItem
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/** A system chat's messages: text, text with a picture, and rewards to claim. */
class MessageListAdapter @Inject constructor(private val glideLoadCoverUtils: GlideLoadCoverUtils) :
        BaseMultiItemQuickAdapter<FirestoreMessageItem, BaseViewHolder>(ArrayList()) {

    /**
     * Null until the screen sets it; until then a tap on claim does nothing.
     */
    var onClaimListener: ClaimMessageAction? = null

    /** The system user's picture, beside each message. */
    var chatPic: String? = null

    /**
     * Every itemType the data holds needs an entry here, and all three map to item_message_text.
     */
    init {
        addItemType(FirestoreMessageItem.TYPE_TEXT, R.layout.item_message_text)
        addItemType(FirestoreMessageItem.TYPE_TEXT_PIC, R.layout.item_message_text)
        addItemType(FirestoreMessageItem.TYPE_PRODUCT, R.layout.item_message_text)
    }

    override fun convert(helper: BaseViewHolder, item: FirestoreMessageItem) {
        val view = helper.itemView
        glideLoadCoverUtils.loadCover(view.context, chatPic, R.drawable.ic_account_pic_default, view.findViewById<ImageView>(R.id.pic))
        view.findViewById<TextView>(R.id.text).text = item.message.text
        view.findViewById<ImageView>(R.id.image).apply {
            visibility = if (item.itemType == FirestoreMessageItem.TYPE_TEXT_PIC) View.VISIBLE else View.GONE
            // Visibility is set again on every bind, so a recycled view does not keep another
            // row's image; only picture messages load an image.
            if (visibility == View.VISIBLE) glideLoadCoverUtils.loadCover(view.context, item.message.pic, 0, this)
        }
        view.findViewById<TextView>(R.id.claim).apply {
            visibility = if (item.itemType == FirestoreMessageItem.TYPE_PRODUCT) View.VISIBLE else View.GONE
            // A null isClaimed counts as unclaimed, so the button stays enabled.
            val claimed = item.isClaimed == true
            isEnabled = !claimed
            setText(if (claimed) R.string.live_message_claimed else R.string.live_message_claim)
            // adapterPosition is read when onDone runs rather than at bind time, so the redraw
            // targets the row's current position.
            setOnClickListener { onClaimListener?.invoke(item) { notifyItemChanged(helper.adapterPosition) } }
        }
    }
}
