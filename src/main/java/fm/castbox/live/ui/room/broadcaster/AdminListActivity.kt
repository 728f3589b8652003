/*
 * Shows a paged list of users from getAdminList for a room, with pull-to-refresh, load-more paging
 * and loading, empty and error screens. onCreate connects the refresh gesture, the error retry
 * button and the adapter's load-more callback to loadData, then starts the first load.
 * loadData(false) replaces the list and sets the state view. loadData(true) appends the page that
 * follows the last loaded item's op_time. Paging stops once a page returns fewer than 20 users.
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
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_live_room_bolck_list.*

import live.stream.audio.voice.chat.cuddle.R

class AdminListActivity : BaseActivity() {

    @Inject
    lateinit var mLiveDataManager: LiveDataManager
    @Inject
    lateinit var mAdminListAdapter: AdminListAdapter

    /**
     * Filled from the "room" navigation extra. onCreate asserts it is non-null, so the activity
     * must be opened with a room.
     */
    @Autowired(name = "room")
    @JvmField
    var room: Room? = null

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun layoutResId(): Int = R.layout.activity_live_room_bolck_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.live_broadcaster_admin_list_title)

        swipeRefreshLayout.setColorSchemeResources(R.color.theme_app_color)
        swipeRefreshLayout.setOnRefreshListener {
            loadData(false)
        }
        swipeRefreshLayout.isRefreshing = false

        // Retrying from the error screen shows the loading state again and refetches the first
        // page.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)!!.findViewById<TextView>(R.id.button).setOnClickListener {
            multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
            loadData(false)
        }
        // The empty screen keeps only its icon and message: its button and error text are hidden.
        multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)!!.run {
            findViewById<TextView>(R.id.button).visibility = View.GONE
            findViewById<TextView>(R.id.emptyTextView)
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_my_follow_empty, 0, 0)
            findViewById<TextView>(R.id.emptyTextView)
                    .setText(R.string.live_broadcaster_block_list_empty)
            findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
        }
        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING

        // The adapter gets the room before any data is loaded.
        mAdminListAdapter.room = room!!
        mAdminListAdapter.setLoadMoreView(LoadMoreFooterView())
        mAdminListAdapter.setOnLoadMoreListener({
            loadData(true)
        }, recyclerView)
        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = mAdminListAdapter
        loadData(false)
    }

    private fun loadData(isLoadMore: Boolean = false) {
        // Loading more continues after the op_time of the last loaded user
        val opTime = when (isLoadMore) {
            // If the last row has op_time 1500, the next page is requested after 1500. An empty
            // adapter falls back to 0, the same cursor a fresh load uses.
            true -> (mAdminListAdapter.data.lastOrNull()?.op_time ?: 0L)
            else -> 0L
        }
        when (isLoadMore) {
            true -> mLiveDataManager.getAdminList(opTime)
                    .compose(bindToLifecycle<SocialUserList>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        val pageSize = 20
                        mAdminListAdapter.data.addAll(it.list)
                        mAdminListAdapter.notifyDataSetChanged()
                        // A full page of 20 means more rows may follow, so the footer stays
                        // active. A page of 12 ends paging.
                        if (it.list.size >= pageSize) {
                            mAdminListAdapter.loadMoreComplete()
                        } else {
                            mAdminListAdapter.loadMoreEnd(true)
                        }

                    }, {
                        it.printStackTrace()
                        // On failure the footer is reset, so scrolling to the bottom again retries
                        // the same cursor.
                        mAdminListAdapter.loadMoreComplete()
                    })

            else -> {
                // Returns early if the layout's views are gone, because everything below touches
                // them.
                if (multiStateView == null || swipeRefreshLayout == null) {
                    return
                }
                // When offline, no request is made. The error screen is shown and the spinner is
                // stopped at once.
                if (!NetworkUtil.isConnected(this)) {
                    ToastUtil.show(R.string.discovery_error_msg)
                    multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                    swipeRefreshLayout.isRefreshing = false
                    return
                }

                // The spinner is always cleared after 2000 ms. The success and error callbacks
                // never clear it themselves.
                swipeRefreshLayout?.postDelayed({
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.isRefreshing = false
                }, 2000)

                // Bound until DESTROY so the callbacks cannot update views after the activity is
                // destroyed.
                mLiveDataManager.getAdminList(opTime)
                        .compose(bindUntilEvent<SocialUserList>(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            val pageSize = 20
                            // An empty first page shows the empty screen and leaves the adapter's
                            // data as it was.
                            if (it.list.isEmpty()) {
                                multiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
                            } else {
                                multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
                                mAdminListAdapter.setNewData(it.list)
                                // A first page shorter than 20 ends paging at once, so no
                                // load-more request follows.
                                if (it.list.size < pageSize) {
                                    mAdminListAdapter.loadMoreEnd(true)
                                }
                            }


                        }, {
                            it.printStackTrace()
                            // Any fetch error shows the error screen, whose button calls
                            // loadData(false) again.
                            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                        })
            }
        }
    }
}
