/*
 * Binds each bag gift into a grid cell that shows its cover and count, and highlights the cell
 * whose product matches the callback's current selection. The three lateinit fields must be set
 * before the first bind, because convert and the tap handler read them. A tap passes the gift to
 * the callback and rebinds every cell so the highlight moves.
 */
package fm.castbox.live.ui.gift

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.model.firebase.UserBagGift
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

class BagGiftGridAdapter @Inject constructor(
        val context: Context)
    : BaseQuickAdapter<UserBagGift, BaseViewHolder>(R.layout.item_live_bag_gift) {

    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    lateinit var mClickUtil: SingleClickUtil

    lateinit var mSelectedCallback: SelectedCallBack<UserBagGift>

    override fun convert(holder: BaseViewHolder, item: UserBagGift) {
        holder.itemView.run {
            isSelected = mSelectedCallback.getSelected()?.giftProduct?.pid == item.pid
            glideLoadCoverUtils.loadCover(context, item.giftProduct?.thumbnail, 0, findViewById<ImageView>(R.id.imgCover))
            findViewById<TextView>(R.id.count).text = "x ${item.count}"
            setOnClickListener {
                if (!mClickUtil.canClick()) return@setOnClickListener
                mSelectedCallback.select(item)
                // Rebinds all cells, not only this one, so the previously selected cell also loses
                // its highlight.
                notifyDataSetChanged()
            }
        }
    }

}
