/*
 * Shows the host's seats as a horizontal list, where the adapter's data is the seat list. Each
 * MultiHostChangedEvent on the bus updates it on the main thread: OnLine fills the user's own seat
 * or the first empty one, and any other action empties the user's seat. The "room" argument must
 * be set before the view is created.
 */
package fm.castbox.live.ui.room.multihost

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.audio.radio.podcast.util.RxEventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

/** The host's row of seats: a user takes a free seat on coming on and frees it on going off. */
class BroadcasterMultiHostFragment : BaseFragment() {

    @Inject
    lateinit var mAdapter: BroadcasterMultiHostAdapter

    @Inject
    lateinit var rxEventBus: RxEventBus

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdapter.mRoom = arguments!!.getParcelable("room")!!
        (view as RecyclerView).adapter = mAdapter
        rxEventBus.toObservable(MultiHostChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe { event ->
                    val online = event.action == MultiHostChangedAction.OnLine
                    // Example: with seats [A, empty, empty], an OnLine event for B finds no seat
                    // of B's and takes index 1. An offline event for an unseated user, or an
                    // OnLine event with no free seat, gives null, and the event changes nothing.
                    val seat = mAdapter.data.firstOrNull { it.userInfo?.uid == event.userInfo.uid }
                            ?: if (online) mAdapter.data.firstOrNull { it.userInfo == null } else null
                    seat?.userInfo = if (online) event.userInfo else null
                    seat?.callContent = if (online) event.callContent else null
                    // Refreshes every row, not only the changed seat.
                    mAdapter.notifyDataSetChanged()
                }
    }

    /**
     * True when some seat has no user. An empty seat list gives false.
     */
    fun hasEmptySeat() = mAdapter.data.any { it.userInfo == null }
}
