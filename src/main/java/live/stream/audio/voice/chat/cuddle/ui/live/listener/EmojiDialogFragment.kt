/*
 * Shows a bottom-sheet dialog where a listener picks a free emoji and sends it into the live room.
 * newInstance packs the room and an enable flag into arguments, which onCreate reads back.
 * onCreateDialog builds the sheet and calls bindView, which styles the empty and error views and
 * then runs initData. initData splits the price-0 emojis into pages of NUM_PAGE, each a
 * five-column grid inside a ViewPager, and keeps every grid adapter so setEmojiEnable can change
 * all items later. A tap reaches onSelectedChange, which sends one emoji message, logs the event
 * and closes the dialog.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import android.support.v7.widget.RecyclerView
import android.support.v4.view.ViewPager

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import com.kennyc.view.MultiStateView
import com.viewpagerindicator.CirclePageIndicator

import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.message.content.network.EmojiContent

import javax.inject.Inject

import kotlin.math.ceil

import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.data.firebase.Emoji
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.live.mgr.LiveManager
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent
import live.stream.audio.voice.chat.cuddle.ui.base.BaseBottomSheetDialogFragment
import live.stream.audio.voice.chat.cuddle.ui.gift.SelectedCallBack
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapGridLayoutManager
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil

/**
 * Acts as the SelectedCallBack for every page's grid adapter, so emoji taps from any page come
 * back to this fragment.
 */
class EmojiDialogFragment : BaseBottomSheetDialogFragment(),SelectedCallBack<Emoji> {

    @Inject
    lateinit var mRootStore: RootStore
    @Inject
    lateinit var mClickUtil: SingleClickUtil
    @Inject
    lateinit var mEventLogger: CastBoxEventLogger
    @Inject
    lateinit var mGlideLoadCoverUtils: GlideLoadCoverUtils
    @Inject
    lateinit var mLiveManager: LiveManager

    // 记录当前item
    private var mSelectedItem: Emoji? = null

    private lateinit var mRootView: View

    private lateinit var mRoom: Room

    override fun injectFragment(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Starts true, then onCreate replaces it with the "isEnable" argument; setEmojiEnable compares
     * new values against it.
     */
    private var isEmojiEnable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both non-null assertions throw if the fragment is created without arguments or without a
        // room, so instances should come from newInstance.
        mRoom = arguments!!.getParcelable<Room>("room")!!
        isEmojiEnable = arguments!!.getBoolean("isEnable")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog builds its view here instead of in onCreateView, so all view binding and data
        // loading happen while the dialog is created.
        val dialog = BottomSheetDialog(context!!, R.style.Theme_CastBox_Live_BottomSheetDialog_Light)

        val contentView = View.inflate(context, layoutResId(), null)

        dialog.setContentView(contentView)
        (contentView.parent as View).run {
            bottomSheetBehavior = BottomSheetBehavior.from(this)
        }
        bindView(contentView)
        return dialog
    }

    override fun layoutResId(): Int {
        return R.layout.dialog_live_emoji
    }

    override fun bindView(view: View) {
        mRootView = view
        val stateView = mRootView.findViewById<MultiStateView>(R.id.dialog_emoji_msv)
        stateView.setViewState(MultiStateView.VIEW_STATE_LOADING)

        // The error and empty views get the same styling: an icon above a white title, 4dp icon
        // padding and a hidden message line. The non-null assertions require both state views to
        // exist in the layout.
        val errorView = stateView.getView(MultiStateView.VIEW_STATE_ERROR)!!
        errorView.setPadding(0, 0, 0, 0)
        errorView.findViewById<TextView>(R.id.errorTitle).apply {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bag_gift_empty, 0, 0)
        }
        errorView.findViewById<TextView>(R.id.errorTitle).setText(getString(R.string.live_bag_empty))

        errorView.findViewById<TextView>(R.id.errorTitle).setTextColor(errorView.resources.getColor(R.color.white))
        errorView.findViewById<TextView>(R.id.errorTitle).apply {
            compoundDrawablePadding = DisplayUtils.dpToPx(4)
        }
        errorView.findViewById<TextView>(R.id.errorMsg).apply {
            visibility = View.GONE
        }

        val emptyView = stateView.getView(MultiStateView.VIEW_STATE_EMPTY)!!
        emptyView.setPadding(0, 0, 0, 0)
        emptyView.findViewById<TextView>(R.id.errorTitle).apply {
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bag_gift_empty, 0, 0)
        }
        emptyView.findViewById<TextView>(R.id.errorTitle).setText(getString(R.string.live_bag_empty))

        emptyView.findViewById<TextView>(R.id.errorTitle).setTextColor(emptyView.resources.getColor(R.color.white))
        emptyView.findViewById<TextView>(R.id.errorTitle).apply {
            compoundDrawablePadding = DisplayUtils.dpToPx(4)
        }
        emptyView.findViewById<TextView>(R.id.errorMsg).apply {
            visibility = View.GONE
        }

        initData()
    }

    private fun initData() {
        val emojiList = mRootStore.getLiveSettings().emojis.filter {
            it.price == 0
        }

        // Only price-0 emojis are offered. With none, no pages are built and the empty state shows.
        if (emojiList.isNullOrEmpty()) {
            mRootView.findViewById<MultiStateView>(R.id.dialog_emoji_msv).setViewState(MultiStateView.VIEW_STATE_EMPTY)
            return
        }

        // filter returns a new list, but its elements are the same Emoji objects held by the live
        // settings, so this flag is written onto those shared objects.
        emojiList.forEach {
            it.enable = isEmojiEnable
        }

        val stateView = mRootView.findViewById<MultiStateView>(R.id.dialog_emoji_msv)
         stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT)

        val viewPagerAdapter = EmojiViewPagerAdapter()
        // Clearing first keeps adapterList matching only the pages built by this run, in page
        // order.
        adapterList.clear()
        // 按每页数量分页
        val pageViewCount = emojiList.size
        // With 23 emojis and NUM_PAGE 10, ceil(2.3) gives 3 pages, sliced as [0,10), [10,20) and
        // [20,23); the last page is clamped to the list size.
        val pageCount = ceil(pageViewCount.toDouble() / NUM_PAGE).toInt()

        for (pageIndex in 0 until pageCount) {
            val fromIndex = pageIndex * NUM_PAGE
            val toIndex = if (fromIndex + NUM_PAGE > pageViewCount) {
                pageViewCount
            } else {
                fromIndex + NUM_PAGE
            }

            generateViewPagerView(emojiList.subList(fromIndex, toIndex), viewPagerAdapter,adapterList)
        }

        // 添加到viewpager
        mRootView.findViewById<ViewPager>(R.id.dialog_emoji_vp).apply {
            adapter = viewPagerAdapter
            viewPagerAdapter.notifyDataSetChanged()
        }
        mRootView.findViewById<CirclePageIndicator>(R.id.dialog_emoji_cpi).apply {
            setViewPager(mRootView.findViewById(R.id.dialog_emoji_vp))
        }
        mRootView.findViewById<CirclePageIndicator>(R.id.dialog_emoji_cpi).apply {
            // The dots are hidden when everything fits on one page; exactly 10 emojis gives one
            // page and no indicator.
            visibility = if (pageViewCount <= NUM_PAGE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    /**
     * Holds one grid adapter per page, in page order, filled by generateViewPagerView;
     * setEmojiEnable walks it to update every visible item.
     */
    private val adapterList = mutableListOf<EmojiGridAdapter>()


    private fun generateViewPagerView(
        pageData: List<Emoji>,
        viewPagerAdapter: EmojiViewPagerAdapter,
         listAdapter: MutableList<EmojiGridAdapter>
    ) {
        // When the fragment has no context, this page is skipped, and neither a view nor an
        // adapter is added.
        context?.let {
            // 一页emoji 的view
            val pageView = LayoutInflater.from(it).inflate(R.layout.fragment_live_emoji_pager, null) as RecyclerView
            // 布局gridLayout
            val gridLayoutManager = WrapGridLayoutManager(it, 5)
            val emojiGridRvAdapter = EmojiGridAdapter(it)

            emojiGridRvAdapter.setGlideLoadCoverUtils(mGlideLoadCoverUtils)
            emojiGridRvAdapter.setClickUtil(mClickUtil)
            emojiGridRvAdapter.setSelectedCallBack(this)
            emojiGridRvAdapter.setNewData(pageData.toMutableList())

            pageView.run {
                layoutManager = gridLayoutManager
                adapter = emojiGridRvAdapter
                emojiGridRvAdapter.notifyDataSetChanged()
            }
            viewPagerAdapter.addView(pageView)
            listAdapter.add(emojiGridRvAdapter)
        }
    }

    override fun getSelectedItem(): Emoji? {
        return mSelectedItem
    }
    
    /**
     * Records the choice and picks the text to send. With several resources, one is chosen at
     * random; with one, that one is used. If the list is empty or the chosen string is empty, no
     * message is sent, but the event is still logged and the dialog still closes.
     */
    override fun onSelectedChange(item: Emoji) {
        this.mSelectedItem = item

        val list = item.resources
        var contentString = ""
        if (list.isNotEmpty()) {
            contentString = when {
                list.size > 1 -> {
                    // Picks a uniformly random index; with three resources, each has a
                    // one-in-three chance.
                    list[(0 until list.size).random()]
                }
                else -> {
                    list[0]
                }
            }

            if (contentString.isNotEmpty()) {
                val msgContent = EmojiContent(
                    contentString,
                    item.duration,
                    item.hideDelaySec,
                    item.type
                )
                mLiveManager.sendMessage(msgContent)
            }
        }
        // Logs the account uid and emoji id as strings under "emoji_send", whether or not a
        // message went out.
        mEventLogger.logEvent("emoji_send",mRootStore.getAccount().uid.toString(),item.id.toString())
        dismiss()
    }


    /**
     * Long presses are accepted from the adapters but have no effect.
     */
    override fun onLongSelectedChange(item: Emoji) {

    }

    /**
     * Returns early when the flag is unchanged. Otherwise it rewrites enable on every item of
     * every page adapter and redraws each grid. Before initData has built pages, adapterList is
     * empty, so only the stored flag changes.
     */
    fun setEmojiEnable(isEnable: Boolean){
        if (isEnable == isEmojiEnable) return

        isEmojiEnable = isEnable

        adapterList.forEach {
          it.data.forEach {
              it.enable = isEnable
          }
            it.notifyDataSetChanged()
        }
    }


    companion object {
        const val NUM_PAGE = 10

        /**
         * Builds the "room" and "isEnable" argument keys that onCreate reads back, so the dialog
         * keeps the same room and flag if the fragment is recreated.
         */
        fun newInstance(room: Room, isEnable: Boolean): EmojiDialogFragment {
            return EmojiDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("room", room)
                    putBoolean("isEnable",isEnable)
                }
            }
        }
    }
}
