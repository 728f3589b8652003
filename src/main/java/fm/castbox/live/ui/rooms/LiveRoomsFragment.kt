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
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * The home page's live rooms tab.
 */
class LiveRoomsFragment : BaseFragment(), ScrollToTopListener {

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_live_rooms, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView).apply { layoutManager = LinearLayoutManager(context) }
        return view
    }

    override fun scrollToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun onBackPressed(): Boolean = true
}
