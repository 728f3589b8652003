/*
 * Binds each gift product into a grid cell that shows its cover and price, and highlights the cell
 * whose pid equals the callback's current selection. The three lateinit fields must be assigned
 * before the first bind, because convert and the tap handler read them. A tap that the click
 * limiter allows hands the product to the callback and rebinds the grid.
 */
package fm.castbox.live.ui.gift

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

class GiftGridAdapter @Inject constructor(
        val context: Context)
    : BaseQuickAdapter<GiftProduct, BaseViewHolder>(R.layout.item_live_gift) {

    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    lateinit var mClickUtil: SingleClickUtil

    lateinit var mSelectedCallback: SelectedCallBack<GiftProduct>

    override fun convert(holder: BaseViewHolder, item: GiftProduct) {
        holder.itemView.run {
            // A null selection never matches a non-null pid, so no cell is highlighted before the
            // first pick.
            isSelected = mSelectedCallback.getSelected()?.pid == item.pid
            glideLoadCoverUtils.loadCover(context, item.thumbnail, 0, findViewById<ImageView>(R.id.imgCover))
            findViewById<TextView>(R.id.price).text = item.price.toString()
            setOnClickListener {
                if (!mClickUtil.canClick()) return@setOnClickListener
                mSelectedCallback.select(item)
                notifyDataSetChanged()
            }
        }
    }

}
