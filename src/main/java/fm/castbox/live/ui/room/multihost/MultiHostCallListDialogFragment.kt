package fm.castbox.live.ui.room.multihost

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The host's call list: the requests to accept or reject, and the calls to hang up. */
class MultiHostCallListDialogFragment : DialogFragment() {

    lateinit var mVoiceListAdapter: MultiHostCallListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            RecyclerView(inflater.context).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = mVoiceListAdapter
            }
}
