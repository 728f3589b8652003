/*
 * Shows the signed-in account's name on the personal layout and smooth-scrolls the root to the top
 * when it is a ScrollView. Back presses are answered with true.
 */
package fm.castbox.audio.radio.podcast.ui.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.ui.base.BaseFragment
import fm.castbox.audio.radio.podcast.ui.base.listener.ScrollToTopListener
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * The home page's personal tab: the signed-in user.
 */
class PersonalFragment : BaseFragment(), ScrollToTopListener {

    @Inject
    lateinit var mDataManager: DataManager

    /**
     * This must be injected before onCreateView, which reads the current account from it; reading
     * an unset lateinit throws there.
     */
    @Inject
    lateinit var rootStore: RootStore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_personal, container, false)
        val account = rootStore.currentAccount()
        // An account with a null userName shows the personal_uid string formatted with its uid
        // instead.
        view.findViewById<TextView>(R.id.personal_name).text = account.userName ?: getString(R.string.personal_uid, account.uid)
        return view
    }

    override fun scrollToTop() {
        (view as? ScrollView)?.smoothScrollTo(0, 0)
    }

    override fun onBackPressed(): Boolean = true
}
