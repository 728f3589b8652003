/*
 * Shows the live rooms in a list. onCreateView builds the list with the injected adapter, and
 * onResume fetches the rooms on an IO thread and hands them to the adapter on the main thread.
 * onDestroyView drops any fetch still running. Impressions are reported each time scrolling stops
 * and once after each new data set. Both injected fields must be set before onCreateView runs,
 * since they are lateinit.
 */
package fm.castbox.live.ui.rooms

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.audio.radio.podcast.ui.base.listener.ScrollToTopListener
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.data.model.LiveRoom
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R
import timber.log.Timber
import javax.inject.Inject

/**
 * The home page's live rooms tab: the rooms that are live now, reloaded each time it shows.
 */
class LiveRoomsFragment : BaseFragment(), ScrollToTopListener {

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var adapter: LiveRoomsAdapter

    private var recyclerView: RecyclerView? = null
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_live_rooms, container, false)
        adapter.mReportCategory = "discover"
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@LiveRoomsFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Reports only once scrolling settles, not on every frame of a fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        this@LiveRoomsFragment.adapter.reportImpression()
                    }
                }
            })
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Drops a fetch left over from an earlier resume, so two responses cannot both reach the
        // adapter.
        loading?.dispose()
        loading = mLiveDataManager.getLiveRooms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rooms ->
                    adapter.setNewData(rooms.map { LiveRoom(2, it) })
                    // Posted so the report runs after the RecyclerView has laid out the new rows.
                    recyclerView?.post { adapter.reportImpression() }
                }, { Timber.w(it, "live rooms") })
    }

    override fun onDestroyView() {
        // Stops a pending fetch from delivering rooms after the view has been torn down.
        loading?.dispose()
        super.onDestroyView()
    }

    override fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun onBackPressed(): Boolean = true
}
