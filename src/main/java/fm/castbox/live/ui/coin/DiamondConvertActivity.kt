/*
 * A list screen with pull-to-refresh, an injected adapter, a fixed header and a footer showing a
 * contact email address. onCreate wires the refresh gesture to loadData, inflates both extra views
 * and gives them to the adapter before attaching it to the recycler view. On refresh, loadData
 * either shows the error state when offline or posts a RefreshRunnable that ends the spinner two
 * seconds later. The options menu opens transaction history, and a tap on the footer's email row,
 * gated by mClickUtil, opens a prefilled feedback email.
 */
package fm.castbox.live.ui.coin

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.firebase.iid.FirebaseInstanceId
import com.kennyc.view.MultiStateView

import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.audio.radio.podcast.util.AppUtil
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.net.NetworkUtil

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_live_my_coin.*

import live.stream.audio.voice.chat.cuddle.R

import timber.log.Timber

class DiamondConvertActivity : BaseSwipeActivity(), View.OnClickListener {

    /**
     * Read in onCreateOptionsMenu, where isDarkMode is force-unwrapped, so a null value there
     * throws.
     */
    @Inject
    lateinit var mPreferencesManager: PreferencesManager

    @Inject
    lateinit var mAdapter: DiamondConvertAdapter

    /**
     * Debounces onClick: when canClick returns false the tap is dropped before its view id is
     * read.
     */
    @Inject
    lateinit var mClickUtil: SingleClickUtil

    /**
     * Both are assigned in onCreate and handed to the adapter, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View


    override fun layoutResId(): Int = R.layout.activity_live_my_coin

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.live_star_convert_title))

        swipeRefreshLayout.setColorSchemeResources(R.color.theme_app_color)
        // Every pull on the refresh layout runs loadData with this activity.
        swipeRefreshLayout.setOnRefreshListener { loadData(this@DiamondConvertActivity) }

        // Starts idle so no spinner shows until the user pulls.
        swipeRefreshLayout.isRefreshing = false

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_live_diamond_convert_header, null)
        mHeaderView.findViewById<TextView>(R.id.diamond).text = "120"

        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_live_cash_out_footer, null)
        val email = mFooterView.findViewById<TextView>(R.id.email)
        // Uses the same "email_address" key as onClick, so the shown address matches the mailto
        // target.
        email.text = firebaseManager.getString("email_address")
        // The whole row, not only the text, takes the tap, and onClick picks it out by its id.
        mFooterView.findViewById<RelativeLayout>(R.id.email_layout).setOnClickListener(this)

        // Header and footer are set before the adapter is attached to the recycler view below.
        mAdapter.setHeaderView(mHeaderView)
        mAdapter.setFooterView(mFooterView)

        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    // Stops the refresh indicator once the delay has passed.
    private class RefreshRunnable internal constructor(activity: DiamondConvertActivity) : Runnable {

        /**
         * Keeps the activity reachable until run is called, up to the two-second delay.
         */
        private val activity: DiamondConvertActivity

        init {
            this.activity = activity
        }

        override fun run() {
            val swipeRefreshLayout = activity.swipeRefreshLayout
            // The layout is checked before use, and the spinner is only switched off here.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    // Loads nothing yet: shows the error state when offline, otherwise only ends the refresh after a delay.
    private fun loadData(activity: DiamondConvertActivity) {
        // Both views must exist, or the refresh is ignored and the spinner is left as it is.
        if (activity.multiStateView != null &&
                activity.swipeRefreshLayout != null) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                ToastUtil.show(R.string.discovery_error_msg)
                activity.multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
                activity.swipeRefreshLayout.isRefreshing = false
            } else {
                val callback = RefreshRunnable(activity)
                // The delay is 1000 * 2 = 2000 ms.
                activity.swipeRefreshLayout.postDelayed(callback, 1000 * 2.toLong())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_live_my_coin, menu)
        val isNight = mPreferencesManager.isDarkMode!!
        val history = resources.getDrawable(R.drawable.live_menu_transaction_history)
        val item = menu.findItem(R.id.action_history)
        if (isNight) {
            // The history icon is tinted white only in night mode.
            history.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }
        item.icon = history
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_history) {
            // No other menu item is handled, yet true is returned for every item.
            BrowserUtil.openTransactionHistory(0)
        }
        return true
    }

    override fun onClick(view: View?) {
        if (!mClickUtil.canClick()) {
            return
        }
        // A null view ends the handler without doing anything.
        val viewId = view?.id ?: return

        when (viewId) {

            R.id.email_layout -> {
                // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
                val email = Intent(android.content.Intent.ACTION_SENDTO)
                email.data = Uri.parse(String.format("mailto:%s", firebaseManager.getString("email_address")))
                // The subject is built as "feedback - app name(A + version + crown)", where the
                // crown appears only for VIP users and is otherwise an empty string.
                val subjectOfEmail = String.format(
                        "%s - %s(A%s%s)",
                        getString(R.string.email_feedback),
                        getString(R.string.app_name),
                        AppUtil.getAppVersion(this),
                        if (preferences.isVip) "👑" else "")
                email.putExtra(Intent.EXTRA_SUBJECT, subjectOfEmail)
                // The body is prefilled with the device model, app version, account uid, device id
                // and Firebase instance id, then a "---" line and a blank line for the user's
                // message.
                val userAgent = String.format(
                        "%s - v%s - %s - %s - %s\r\n---\r\n\r\n",
                        AppUtil.getDeviceModel(),
                        AppUtil.getAppVersion(this),
                        rxStore.getAccount().uid,
                        preferences.deviceId,
                        FirebaseInstanceId.getInstance().id)
                email.putExtra(Intent.EXTRA_TEXT, userAgent)
                // When no app can handle the chooser, the failure is only logged and the user sees
                // nothing.
                try {
                    startActivity(Intent.createChooser(email, getString(R.string.about_mail)))
                } catch (e: ActivityNotFoundException) {
                    Timber.d("Email can't be sent due to device problem")
                }
            }

            else -> {
            }
        }
    }
}
