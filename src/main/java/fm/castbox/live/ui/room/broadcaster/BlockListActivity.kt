/*
 * Shows a paged list of the users blocked in a live room. onCreate wires pull-to-refresh, the
 * error view's retry button and the adapter's load-more callback so that each one calls loadData.
 * loadData fetches a page from LiveDataManager on an IO thread and delivers it on the main thread,
 * either to RefreshConsumer, which replaces the list, or to LoadMoreConsumer, which appends to it.
 * The room must arrive through the "room" route extra before onCreate, because it is dereferenced
 * with !! there. Paging is keyed on the op_time of the last loaded user, and 0 asks for the first
 * page.
 */
package fm.castbox.live.ui.room.broadcaster

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.kennyc.view.MultiStateView
import com.trello.rxlifecycle2.android.ActivityEvent

import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseActivity
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.LoadMoreFooterView
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.info.SocialUserList
import fm.castbox.live.model.data.room.Room
import fm.castbox.net.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_live_room_bolck_list.*

import live.stream.audio.voice.chat.cuddle.R

class BlockListActivity : BaseActivity() {

    @Inject
    lateinit var mBlockListAdapter: BlockListAdapter

    /**
     * Filled by the router from the "room" extra, and handed to the adapter in onCreate.
     */
    @JvmField
    @Autowired(name = "room")
    var room: Room? = null

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    /**
     * Fills the lateinit adapter and data manager, which onCreate reads; they would throw if still
     * unset at that point.
     */
    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_live_room_bolck_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.live_broadcaster_block_list_title)

        swipeRefreshLayout.setColorSchemeResources(R.color.theme_app_color)
        swipeRefreshLayout.setOnRefreshListener {
            loadData(false)
        }
        // The spinner starts hidden because the first load shows progress through the multi-state
        // loading view instead.
        swipeRefreshLayout.isRefreshing = false

        // Retrying from the error view switches back to the loading state and repeats a first-page
        // load.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<TextView>(R.id.button).setOnClickListener {
            multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING

            loadData(false)
        }

        // The empty state hides its button and error message and shows the block-list icon and
        // text.
        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)!!.apply {
            findViewById<TextView>(R.id.button).visibility = View.GONE
            findViewById<TextView>(R.id.emptyText).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_my_follow_empty, 0, 0)
            findViewById<TextView>(R.id.emptyText).setText(R.string.live_block_empty)
            findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
        }

        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING

        mBlockListAdapter.room = room!!
        mBlockListAdapter.setLoadMoreView(LoadMoreFooterView())
        // The adapter calls this when the footer scrolls into view, and loadData(true) appends the
        // next page.
        mBlockListAdapter.setOnLoadMoreListener({
                    loadData(true)
                }, recyclerView)

        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = mBlockListAdapter

        loadData(false)
    }

    private fun loadData(isLoadMore: Boolean) {
        // 0 requests the first page. On load-more with an empty adapter the fallback is also 0, so
        // that request matches a refresh.
        var opTime = 0L

        // Paging continues from the op_time of the last loaded user
        if (isLoadMore) {
            opTime = mBlockListAdapter?.data?.lastOrNull()?.op_time ?: 0L
        }

        if (isLoadMore) {
            // When a load-more fails, only the footer's loading state is ended and the rows
            // already loaded stay.
            mLiveDataManager.getBlockList(opTime).compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoadMoreConsumer(this), Consumer<Throwable> { error ->
                        error.printStackTrace()
                        mBlockListAdapter.loadMoreComplete()
                    })
        } else {

            if (multiStateView != null && swipeRefreshLayout != null) {
                // With no network, no request is made. A toast and the error view are shown, and
                // the spinner is stopped.
                if (!NetworkUtil.isNetworkAvailable(this)){
                    ToastUtil.show(R.string.discovery_error_msg)
                    multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                    swipeRefreshLayout.isRefreshing = false
                    return
                }
                // Hides the spinner after 2 seconds whether or not the request has finished.
                swipeRefreshLayout.postDelayed({
                    swipeRefreshLayout?.isRefreshing = false
                }, 2000)

                // Bound to DESTROY, so no result is delivered to this activity once it has been
                // destroyed.
                mLiveDataManager.getBlockList(opTime).compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RefreshConsumer(this), Consumer<Throwable> { error ->
                            error.printStackTrace()
                            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                        })
            }
        }
    }

    /**
     * Handles first-page results. An empty list shows the empty view, and any other list shows the
     * content view.
     */
    private class RefreshConsumer(var activity: BlockListActivity) : Consumer<SocialUserList> {
        private val PAGE_SIZE = 20
        override fun accept(t: SocialUserList) {
            if (t.list.isEmpty()) {
                activity.multiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
            } else {
                activity.multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
                // A refresh replaces the list rather than appending, so the old pages are dropped
                // and paging starts again.
                activity.mBlockListAdapter.setNewData(t.list)
                // A short page ends paging. For example, 12 users is less than 20, so load-more
                // stops.
                if (t.list.size < PAGE_SIZE) {
                    activity.mBlockListAdapter.loadMoreEnd(true)
                }
            }
        }
    }

    /**
     * Handles later pages by adding them to the adapter's own data list and then redrawing the
     * whole list.
     */
    private class LoadMoreConsumer(var activity: BlockListActivity) : Consumer<SocialUserList> {
        private val PAGE_SIZE = 20
        override fun accept(t: SocialUserList) {
            activity.mBlockListAdapter?.data?.addAll(t.list)
            activity.mBlockListAdapter?.notifyDataSetChanged()
            // Only a full page keeps paging open. With 20 users the footer can ask again, but with
            // 7 paging ends.
            if (t.list.size < PAGE_SIZE) {
                activity.mBlockListAdapter?.loadMoreEnd(true)
            } else {
                activity.mBlockListAdapter?.loadMoreComplete()
            }
        }
    }
}
