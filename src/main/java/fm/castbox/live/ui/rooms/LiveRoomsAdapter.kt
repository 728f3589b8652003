/*
 * Binds live room cards in a multi-type list and tracks which cards still owe an impression event.
 * For a type 2 item, convert fills in the title, host name, online count, cover and badges, and
 * sets a tap handler that checks explicit rooms against the account's birthday before opening the
 * room. At the end of each bind, the view is added to or removed from mSetView by its item's
 * impressionReported flag. Calls to reportImpression then log the views that are visible and drop
 * them from the set.
 */
package fm.castbox.live.ui.rooms

import android.app.Activity
import android.support.v7.widget.CardView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.util.router.SchemePathFilter
import fm.castbox.audio.radio.podcast.util.theme.ThemeUtil
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.live.data.model.LiveRoom
import fm.castbox.live.ui.room.dialog.AdultModeDialog.AdultModeDialogFactory
import fm.castbox.live.ui.room.dialog.BirthdayDialog.BirthdayDialogFactory
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

class LiveRoomsAdapter @Inject constructor(): BaseMultiItemQuickAdapter<LiveRoom, BaseViewHolder>(null) {
    @Inject
    lateinit var mRootStore: RootStore

    @Inject
    lateinit var mGlideLoadCoverUtils: GlideLoadCoverUtils

    @Inject
    lateinit var mPreferencesManager: PreferencesManager

    @Inject
    lateinit var mEventLogger: CastBoxEventLogger

    @Inject
    lateinit var schemePathFilter: SchemePathFilter

    @Inject
    lateinit var mClickUtil: SingleClickUtil

    /**
     * Category attached to every click and impression event; as a lateinit it must be assigned
     * before the first tap or reportImpression call, or the read throws.
     */
    lateinit var mReportCategory: String

    // Item views whose impression has not been reported yet
    private val mSetView = HashSet<View>()

    init {
        // Type 2 is the only type mapped to a layout here and the only one convert fills in.
        addItemType(2, R.layout.item_live_rooms)
    }

    override fun convert(helper: BaseViewHolder, item: LiveRoom) {
        when (helper.itemViewType) {
            // Returning here leaves convert, so type 0 rows also skip the impression bookkeeping
            // at the end.
            0 -> return
            2 -> {
                // A type 2 item must carry a room; a null room throws.
                val liveRoom = item.room!!
                val roomContext = helper.itemView.context
                val default = ThemeUtil.resolveAttr(roomContext, R.attr.ic_cover_default)
                helper.itemView.findViewById<TextView>(R.id.text_view_title).text = liveRoom.name
                helper.itemView.findViewById<TextView>(R.id.text_view_name).text = liveRoom.userInfo?.name
                // The online icon follows the dark mode preference, which must be non-null or this
                // throws.
                helper.itemView.findViewById<ImageView>(R.id.text_view_count_image).setImageResource(if (mPreferencesManager.isDarkMode!!) R.drawable.live_online_logo_dark else R.drawable.live_online_logo)
                helper.itemView.findViewById<TextView>(R.id.text_view_count).text = liveRoom.onlineCount.toString()

                mGlideLoadCoverUtils.loadCover(helper.itemView.getContext(),liveRoom.coverUrl,default, helper.itemView.findViewById(R.id.image_view_cover))

                // The name row hides when the host name is null or empty, and the count row hides
                // for a count of 0 or less.
                helper.itemView.findViewById<LinearLayout>(R.id.text_view_name_layout).visibility = if (liveRoom.userInfo?.name.isNullOrEmpty()) GONE else VISIBLE
                helper.itemView.findViewById<LinearLayout>(R.id.text_view_count_layout).visibility = if (liveRoom.onlineCount > 0) VISIBLE else GONE

                if(liveRoom.explicit)
                    helper.itemView.findViewById<CardView>(R.id.explicitCardView).visibility = VISIBLE
                else
                    helper.itemView.findViewById<CardView>(R.id.explicitCardView).visibility = GONE

                if(liveRoom.isMultiHost)
                    helper.itemView.findViewById<ImageView>(R.id.multi_host).visibility = VISIBLE
                else
                    helper.itemView.findViewById<ImageView>(R.id.multi_host).visibility = GONE

                // Status 1 shows the live badge with the room's tag, or the default headline when
                // the tag is null or empty; the duration badge is hidden in both branches.
                if (liveRoom.status == 1) {
                    helper.itemView.findViewById<CardView>(R.id.liveCardView).visibility = VISIBLE

                    helper.itemView.findViewById<TextView>(R.id.tagView).text =
                        if (liveRoom.tag.isNullOrEmpty())
                            helper.itemView.resources.getString(R.string.live_headline)
                        else
                            liveRoom.tag

                    helper.itemView.findViewById<CardView>(R.id.durationCardView).visibility = GONE
                } else {
                    liveRoom.liveFrom
                    helper.itemView.findViewById<CardView>(R.id.liveCardView).visibility = GONE
                    helper.itemView.findViewById<CardView>(R.id.durationCardView).visibility = GONE
                }

                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Taps rejected by SingleClickUtil are dropped before anything is logged.
                        if (!mClickUtil.canClick())
                            return
                        // This click event is logged even when an age dialog below stops entry;
                        // the entry event is logged only when the room is opened.
                        mEventLogger.logEvent("lv_rm_clk", mReportCategory, liveRoom.id)
                        // Explicit rooms need a birthday on the account first, then a birthday
                        // that passes the adult check; each failure shows its own dialog and
                        // stops. Non-explicit rooms skip both checks.
                        if (liveRoom.explicit && mRootStore.getAccount().birthday == null) {
                            BirthdayDialogFactory.show(v?.context as Activity, null)
                            return
                        }
                        if (liveRoom.explicit && !Account.isExplicitAdultMode(mRootStore.getAccount().birthday)) {
                            AdultModeDialogFactory.show(v?.context as Activity, null)
                            return
                        }
                        mEventLogger.logEvent("lv_rm_entry_clk", mReportCategory, liveRoom.id)
                        BrowserUtil.openLiveRoom(liveRoom, mReportCategory)
                    }
                })
            }

        }

        // Recycled views are rebound, so the tag is overwritten. The set keeps one entry per view,
        // and only the last bound item is reported; a view rebound to a reported item leaves it.
        val view = helper.itemView
        if (!item.impressionReported) {
            view.tag = item
            mSetView.add(view)
        } else {
            mSetView.remove(view)
        }
    }

    /**
     * Each pending view that DisplayUtils reports as visible gets one entry impression for its
     * room and is removed. Its item is then marked reported, so later binds keep it out of the
     * set. Views that are not visible stay pending for the next call.
     */
    fun reportImpression() {
        val iterator = mSetView.iterator()
        while (iterator.hasNext()) {
            val view = iterator.next()
            if (DisplayUtils.isViewVisible(view)) {
                val item = (view.tag as? LiveRoom)
                val room = item?.room
                // An item with no room is still removed and marked reported, but no event is
                // logged.
                if (room != null) {
                    mEventLogger.logEvent("lv_rm_entry_imp", mReportCategory, room.id)
                }
                iterator.remove()
                item?.impressionReported = true
            }
        }
    }
}
