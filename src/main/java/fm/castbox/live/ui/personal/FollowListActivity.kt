/*
 * Shows a paged list of followed users or of followers for the user in uid, chosen by
 * isFollowingPage. onCreate sets the title, the empty and error views and the adapter, then calls
 * loadData(false) for the first page. The adapter's load-more callback and the error view's button
 * call loadData again. Each response goes through processFollowData, which adds rows, moves the
 * skipMs cursor and returns the loadState that LoadMoreListener checks before loading more. A
 * follow tap on a row goes to onClickFollowImpl, which flips the row and the cached counts only
 * after the server reports success.
 */
package fm.castbox.live.ui.personal

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView

import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.store.api.StateCache
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.info.SocialUser
import fm.castbox.live.model.data.info.SocialUserList
import fm.castbox.net.NetworkUtil

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

import kotlinx.android.synthetic.main.activity_follow_list.*

import live.stream.audio.voice.chat.cuddle.R

class FollowListActivity : BaseSwipeActivity(), View.OnClickListener {

    @Autowired(name = "isFollowingPage")
    @JvmField
    var isFollowingPage: Boolean = false

    @Autowired(name = "uid")
    @JvmField
    var uid: Int = 0

    @Inject
    lateinit var liveDataManager: LiveDataManager

    @Inject
    lateinit var followAdapter: FollowUserAdapter

    @Inject
    lateinit var stateCache: StateCache

    @Inject
    lateinit var eventLogger: CastBoxEventLogger

    /**
     * Holds follow and unfollow requests so that onDestroy can cancel any still running.
     */
    private var disposable = CompositeDisposable()

    /**
     * Only the newest list request is kept here, so a new load can cancel the previous one.
     */
    private var loadDataDisposable: Disposable? = null

    /**
     * Paging cursor sent as the skip argument: 0 for the first page, then the op_time of the last
     * row received; only processFollowData changes it.
     */
    private var skipMs = 0L

    // 1: more pages can be loaded, 2: the end of the list was reached
    private var loadState = 1

    override fun injectActivity(component: ActivityComponent?) {
        component?.inject(this)
    }

    fun bindToolbar(): Boolean {
        mToolbar = findViewById(R.id.toolbar)
        return true
    }

    /**
     * For example "fm.castbox.live.ui.personal.FollowListActivity:following" on the following
     * page.
     */
    override fun getScreenName(): String {
        val t = if (isFollowingPage) "following" else "fans"
        return "${FollowListActivity::class.java.name}:$t"
    }

    override fun layoutResId(): Int {
        return R.layout.activity_follow_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = if (isFollowingPage) {
            resources.getText(R.string.live_userinfo_following)
        } else {
            resources.getText(R.string.live_userinfo_fans)
        }

        followAdapter.isFollowingPage = isFollowingPage
        // init multi state view
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)!!
                .findViewById<TextView>(R.id.button)
                .setOnClickListener(FollowEmptyButtonListener(this@FollowListActivity))
        val emptyView = multiStateView.getView(MultiStateView.VIEW_STATE_EMPTY)!!
        // Compares the shown uid with the signed-in account, which selects the "self" or "other"
        // wording of the empty title.
        val isOwmUser = uid == rxStore.currentAccount().uid
        // In both branches the empty view's button and error message are hidden, so only the icon
        // and title show.
        if (isFollowingPage) {
            emptyView.findViewById<TextView>(R.id.button).let {
                it.setText(R.string.live_my_following_err_btn)
                it.visibility = View.GONE
            }
            emptyView.findViewById<TextView>(R.id.textTitle).let {
                it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_following_empty, 0, 0)
                it.visibility = View.VISIBLE
                if (isOwmUser) {
                    it.setText(R.string.live_self_following_list_empty_title)
                } else {
                    it.setText(R.string.live_other_following_list_empty_title)
                }
            }
            emptyView.findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
        } else {
            emptyView.findViewById<TextView>(R.id.button).visibility = View.GONE
            emptyView.findViewById<TextView>(R.id.textTitle).let {
                it.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_following_empty, 0, 0)
                it.visibility = View.VISIBLE
                if (isOwmUser) {
                    it.setText(R.string.live_self_fans_list_empty_title)
                } else {
                    it.setText(R.string.live_other_fans_list_empty_title)
                }
            }
            emptyView.findViewById<TextView>(R.id.errorMsg).visibility = View.GONE
        }

        // Every follow tap on a row is handled by onClickFollowImpl.
        followAdapter.setFollowClickCallback { user ->
            onClickFollowImpl(this, user)
            true
        }
        followAdapter.setEnableLoadMore(true)
        // Bound to recyclerView, so reaching the end of the list calls LoadMoreListener, which
        // checks loadState before fetching.
        followAdapter.setOnLoadMoreListener(
                LoadMoreListener(this@FollowListActivity), recyclerView)
        recyclerView.layoutManager = WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = followAdapter

        // The loading view stays until the first response or error changes the state.
        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
        loadData(false)
    }

    /**
     * isLoadMore picks where a failure shows: in the adapter's load-more footer, or as the
     * full-page error view for a first load.
     */
    private fun loadData(isLoadMore: Boolean) {
        // When offline, no request is made; a toast and the error view are shown instead.
        if (NetworkUtil.isConnected(this)) {
            // Both requests use the same skipMs cursor and page size. A response with null data
            // emits nothing, which fails like an error.
            val request = if (!isFollowingPage) {
                liveDataManager.castboxApi.getFollowers(uid, skipMs, LoadMoreListener.limit)
                        .filter { result -> result.data != null }
                        .map { result -> result.data }
            } else {
                liveDataManager.castboxApi.getRelations("follow", uid, skipMs, LoadMoreListener.limit)
                        .filter { result -> result.data != null }
                        .map { result -> result.data }
            }
            // Cancels any request still in flight, so its page cannot be added after this one
            // starts.
            loadDataDisposable?.dispose()
            // Runs the request on the io scheduler and delivers on the main thread, because both
            // handlers update views and the adapter.
            loadDataDisposable = request
                    .switchIfEmpty(Observable.error(NoSuchElementException("no follow list")))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ObservableTransformer<SocialUserList, SocialUserList> { upstream -> upstream })
                    .subscribe(Consumer<SocialUserList> {
                        // A result of 1 calls loadMoreComplete, so the adapter may ask again; 2
                        // calls loadMoreEnd(true), which ends paging.
                        loadState = processFollowData(this@FollowListActivity, it)
                        when (loadState) {
                            1 -> followAdapter.loadMoreComplete()
                            2 -> followAdapter.loadMoreEnd(true)
                            else -> {
                                if (isLoadMore) {
                                    followAdapter.loadMoreFail()
                                } else {
                                    multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                                }
                            }
                        }
                    }, Consumer<Throwable> {
                        // Network failures and the error from an empty response both end here.
                        Timber.e(it, "following error!")
                        if (isLoadMore) {
                            followAdapter.loadMoreFail()
                        } else {
                            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                        }
                    })
        } else {
            ToastUtil.show(R.string.discovery_error_msg)
            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
        }
    }

    /**
     * Cancels the list request and all follow requests, so no callback touches the views after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadDataDisposable?.dispose()
        disposable.dispose()
        loadDataDisposable = null
    }

    override fun onClick(v: View?) {
    }

    companion object {

        /**
         * Shows content, adds the page and returns the next loadState. For example, the first call
         * with 20 users, more true and a last op_time of 1500 sets the adapter data, sets skipMs
         * to 1500 and returns 1, so the next request passes skip 1500 and limit 20.
         */
        private fun processFollowData(activity: FollowListActivity, followData: SocialUserList): Int {
            Timber.d("processFollowData size:${followData.list.size}")
            activity.multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
            val adapter = activity.followAdapter
            // An empty adapter means this is the first page, so it replaces the data; later pages
            // are appended.
            if (adapter.data.isEmpty()) {
                adapter.setNewData(followData.list)
            } else {
                adapter.addData(followData.list)
            }

            // With more false it returns 2; if no rows arrived at all, the empty view replaces the
            // content view set above.
            return if (!followData.more) {
                if (adapter.data.isEmpty()) {
                    activity.multiStateView.viewState = MultiStateView.VIEW_STATE_EMPTY
                }
                2
            } else {
                // When more is true but the list is empty, skipMs stays the same, so the next load
                // repeats the same cursor.
                if (followData.list.isNotEmpty()) {
                    activity.skipMs = followData.list.last().op_time
                }
                1
            }
        }

        /**
         * Reads the row's followed flag before the call and chooses follow or unfollow from it.
         * The logged event carries the page owner's uid, not the tapped user's.
         */
        private fun onClickFollowImpl(activity: FollowListActivity, followUser: SocialUser) {
            val isFollowing = followUser.followed
            Timber.d("isFollowing:${isFollowing}")
            val fromPageName = if (activity.isFollowingPage) "following" else "fans"
            val request = if (!isFollowing) {
                activity.eventLogger.logEvent("lv_follow", fromPageName, "${activity.uid}")
                activity.liveDataManager.follow(followUser.uid)
            } else {
                activity.eventLogger.logEvent("lv_unfollow", fromPageName, "${activity.uid}")
                activity.liveDataManager.unfollow(followUser.uid)
            }
            // Added to the shared composite so that onDestroy cancels the request.
            activity.disposable.add(request
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ success ->
                        if (success) {
                            followUser.followed = !isFollowing
                            refreshSocialData(activity, followUser.uid, followUser.followed)
                            // The whole list is redrawn, because the row's position is not known
                            // here.
                            activity.followAdapter.notifyDataSetChanged()
                        }
                    }, {
                        Timber.e(it, "follow error!")
                    }))
        }

        /**
         * Adjusts cached counts by one in each direction: the tapped user's followersCount, and
         * the followingCount of the entry returned by the no-argument getSocialData. For example,
         * a follow turns a cached followersCount of 10 into 11. Counts with no cached entry are
         * left alone.
         */
        private fun refreshSocialData(activity: FollowListActivity, followUid: Int, followed: Boolean) {
            val liveDataManager = activity.liveDataManager
            val socialData = liveDataManager.getSocialData(followUid)
            if (socialData != null) {
                socialData.followersCount = if (followed) {
                    socialData.followersCount + 1
                } else {
                    socialData.followersCount - 1
                }
                liveDataManager.saveSocialData(followUid,
                        null,
                        socialData)
            }
            val meSocialData = liveDataManager.getSocialData()
            if (meSocialData != null) {
                meSocialData.followingCount = if (followed) {
                    meSocialData.followingCount + 1
                } else {
                    meSocialData.followingCount - 1
                }
                liveDataManager.saveSocialData(meSocialData)
            }

        }

    }

    /**
     * Called by the adapter when the user scrolls to the end of the list; it fetches another page
     * only while loadState is 1.
     */
    private class LoadMoreListener(private val activity: FollowListActivity) : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            if (activity.loadState == 1) {
                activity.loadData(true)
            } else {
                // After the last page it only marks the footer as ended, so no request is made.
                activity.followAdapter.loadMoreEnd(true)
            }
        }

        companion object {
            /**
             * Page size sent with every list request.
             */
            val limit = 20
        }
    }

    /**
     * Attached to the error view's button; it retries a first-page load, which shows the error
     * view again if that load fails.
     */
    private class FollowEmptyButtonListener(private val activity: FollowListActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            activity.loadData(false)
        }
    }
}
