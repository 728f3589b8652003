/*
 * Shows the emoji sheet. EmojiGridAdapter fills one grid page, and EmojiViewPagerAdapter pages
 * through views in the order they were added. The grid's three setters must be called before it
 * binds items, because convert reads those lateinit fields.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.data.firebase.Emoji
import live.stream.audio.voice.chat.cuddle.ui.gift.SelectedCallBack

/** A page of emojis: a tap picks one, unless emojis are off. */
class EmojiGridAdapter(val context: Context) : BaseQuickAdapter<Emoji, BaseViewHolder>(R.layout.item_live_emoji) {
    private lateinit var glideLoadCoverUtils: GlideLoadCoverUtils
    private lateinit var clickUtil: SingleClickUtil
    private lateinit var selectedCallBack: SelectedCallBack<Emoji>

    fun setGlideLoadCoverUtils(utils: GlideLoadCoverUtils) {
        glideLoadCoverUtils = utils
    }

    fun setClickUtil(util: SingleClickUtil) {
        clickUtil = util
    }

    fun setSelectedCallBack(callBack: SelectedCallBack<Emoji>) {
        selectedCallBack = callBack
    }

    override fun convert(holder: BaseViewHolder, item: Emoji) {
        val cover = holder.itemView.findViewById<ImageView>(R.id.imgCover)
        glideLoadCoverUtils.loadCover(context, item.cover, R.drawable.live_emoji_default, cover)
        // Disabled emojis are still shown, dimmed to 40% opacity.
        holder.itemView.alpha = if (item.enable) 1f else 0.4f
        // A tap is passed on only when the emoji is enabled and clickUtil.canClick() returns true.
        holder.itemView.setOnClickListener { if (item.enable && clickUtil.canClick()) selectedCallBack.onSelectedChange(item) }
        holder.itemView.setOnLongClickListener {
            // A long press is reported even for a disabled emoji, and returning true consumes it.
            selectedCallBack.onLongSelectedChange(item)
            true
        }
    }
}

/** The emoji sheet's pages. */
class EmojiViewPagerAdapter : PagerAdapter() {
    private val views = ArrayList<View>()

    fun addView(view: View) {
        views.add(view)
    }

    override fun getCount() = views.size

    /**
     * A page's key object is its view itself, since instantiateItem returns that view.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any = views[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
}
