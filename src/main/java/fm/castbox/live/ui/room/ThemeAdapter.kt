/*
 * Shows room themes as picture cards and lets the user pick one. Card size is worked out from the
 * screen width on the first bind and reused for every later card. updateData fills the list with a
 * default theme first, followed by the given themes that have both pictures. A tap stores the
 * tapped theme's pic as the selection, redraws every card so only matching cards show the mark,
 * and passes that pic to the callback if one was set.
 */
package fm.castbox.live.ui.room

import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.model.data.room.RoomTheme
import javax.inject.Inject
import live.stream.audio.voice.chat.cuddle.R

class ThemeAdapter @Inject constructor() :
    BaseQuickAdapter<RoomTheme, BaseViewHolder>(R.layout.item_live_theme) {

    @Inject
    lateinit var mRootStore: RootStore

    @Inject
    lateinit var glideLoadCoverUtils: GlideLoadCoverUtils

    @Inject
    lateinit var eventLogger: CastBoxEventLogger

    @Inject
    lateinit var mClickUtil: SingleClickUtil

    /**
     * Optional. The click handler checks isInitialized first, so an unset callback is skipped
     * instead of throwing.
     */
    lateinit var onChangeThemeCallback: (url: String) -> Unit

    private var mPicWidth: Int = 0
    private var mPicHeight: Int = 0

    /**
     * Compared with each item's pic to decide which card shows the selection mark.
     */
    var mSelectedPic: String = ""
    override fun convert(holder: BaseViewHolder, item: RoomTheme) {
        // Example: a 1080 px screen at density 3 gives (1080 - 144) / 4.5 = 208 px wide and 208 *
        // 98 / 70 = 291.2, so 291 px tall.
        if (mPicWidth == 0) {
            // 4.5 cards fit across the screen; each card has a 70:98 aspect ratio
            val width = (DisplayUtils.getScreenWidth(holder.itemView.context) - DisplayUtils.dpToPx(
                48
            )) / 4.5f
            mPicWidth = width.toInt()
            mPicHeight = (width * 98f / 70f).toInt()
        }
        val pic = holder.itemView.findViewById<CardView>(R.id.pic_card_layout)
        val lp = holder.itemView.findViewById<CardView>(R.id.pic_card_layout).layoutParams
        lp.width = mPicWidth
        lp.height = mPicHeight
        pic.layoutParams = lp
        if (item.pic == "") {
            holder.itemView.findViewById<ImageView>(R.id.pic)
                .setImageResource(R.drawable.bg_room)
        } else {
            // Uses smallPic when present and falls back to pic when it is null.
            glideLoadCoverUtils.loadCover(
                holder.itemView.context,
                item.smallPic ?: item.pic,
                0,
                holder.itemView.findViewById<ImageView>(R.id.pic)
            )
        }
        holder.itemView.findViewById<ImageView>(R.id.pic_mark).isSelected =
            mSelectedPic == item.pic
        holder.itemView.findViewById<ImageView>(R.id.pic)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Repeated taps rejected by the click throttle change nothing.
                    if (!mClickUtil.canClick()) {
                        return
                    }
                    mSelectedPic = item.pic
                    // Redraws all rows so the previously marked card loses its mark.
                    notifyDataSetChanged()
                    if (this@ThemeAdapter::onChangeThemeCallback.isInitialized) {
                        onChangeThemeCallback.invoke(mSelectedPic)
                    }
                }
            })
    }

    fun updateData(lists: List<RoomTheme>? = null) {

        // The first entry is the default theme without a picture
        val defaultTheme = RoomTheme("", "")

        val data: MutableList<RoomTheme> = ArrayList()
        data.add(defaultTheme)
        if (lists != null) {
            // Themes missing either picture are dropped, so the default is the only entry with an
            // empty pic.
            val filterThemes = lists.filter {
                !it.pic.isNullOrEmpty() && !it.smallPic.isNullOrEmpty()
            }
            data.addAll(filterThemes)
        }
        setNewData(data)
    }
}
