/*
 * Shows the user's diamond balance in a list header, the diamond products below it, and a footer
 * row that opens a pre-filled support email. onCreate wires the views, attaches the header and
 * footer to the adapter before the adapter goes on the RecyclerView, subscribes to the balance
 * stream, and then calls loadData. loadData checks the network, fetches products on the io
 * scheduler, and moves the MultiStateView between loading, error and content. Pull-to-refresh and
 * the error view's retry button both call loadData again.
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

import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.base.subscribe
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.audio.radio.podcast.util.AppUtil
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.data.LiveDataManager
import fm.castbox.net.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_live_my_coin.*

import live.stream.audio.voice.chat.cuddle.R

import timber.log.Timber

import javax.inject.Inject

class CashOutActivity : BaseSwipeActivity(), View.OnClickListener {

    @Inject
    lateinit var mPreferencesManager: PreferencesManager

    @Inject
    lateinit var mAdapter: CashOutAdapter

    @Inject
    lateinit var mClickUtil: SingleClickUtil

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    /**
     * Both views are inflated once in onCreate, and the balance subscription and onClick rely on
     * that, because reading a lateinit before it is set throws.
     */
    private lateinit var mHeaderView: View
    private lateinit var mFooterView: View

    override fun layoutResId(): Int {
        return R.layout.activity_live_my_coin
    }

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(R.string.live_cash_out_title))

        swipeRefreshLayout.setColorSchemeResources(R.color.theme_app_color)
        swipeRefreshLayout.setOnRefreshListener { loadData() }
        // The indicator starts hidden, so it appears only when the user pulls.
        swipeRefreshLayout.isRefreshing = false

        // The !! throws if the layout defines no error view.
        val errorView = multiStateView.getView(MultiStateView.VIEW_STATE_ERROR)!!

        // Retry puts the view back into the loading state before reloading, so the old error
        // screen does not stay visible during the request.
        errorView.findViewById<TextView>(R.id.button).setOnClickListener(View.OnClickListener {
            multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
            loadData()
        })
        multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING

        val inflater = LayoutInflater.from(this)
        // With a null parent, the layout params on each layout's root are not applied.
        mHeaderView = inflater.inflate(R.layout.item_live_diamond_convert_header, null)
        mFooterView = inflater.inflate(R.layout.item_live_cash_out_footer, null)
        // Reads the same "email_address" key that onClick uses for the mailto URI, so the address
        // shown matches the one mailed.
        mFooterView.findViewById<TextView>(R.id.email).text = firebaseManager.getString("email_address")
        mFooterView.findViewById<RelativeLayout>(R.id.email_layout).setOnClickListener(this)
        // The header and footer are attached before the adapter is assigned, so the first layout
        // already includes them.
        mAdapter.setHeaderView(mHeaderView)
        mAdapter.setFooterView(mFooterView)

        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        // The stream is bound to the lifecycle. Each emission writes the diamond balance into the
        // header, for example 120 becomes "120", then refreshes every row. An error is only
        // printed, and the stream then ends.
        rxStore.observeLiveBalanceState()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mHeaderView.findViewById<TextView>(R.id.diamond).text = it.balance.diamondBalance.toString()
                    mAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                })

        // The first load runs while the view is already showing the loading state.
        loadData()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_live_my_coin, menu)

        // The !! throws if the dark-mode preference is null.
        val isNight: Boolean = mPreferencesManager.isDarkMode!!
        val wrappedDrawable = resources.getDrawable(R.drawable.live_menu_transaction_history)
        val item = menu.findItem(R.id.action_history)
        if (isNight) {
            // With SRC_ATOP white recolors only the icon's drawn pixels in night mode.
            wrappedDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }
        item.icon = wrappedDrawable
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The method returns true for any item, including ids not matched here.
            R.id.action_history -> BrowserUtil.openTransactionHistory(0)
        }
        return true
    }

    override fun onClick(v: View?) {
        // Clicks that SingleClickUtil rejects are dropped before the view id is read.
        if (!mClickUtil.canClick()) {
            return
        }
        val id: Int = v?.id ?: return
        when (id) {
            R.id.email_layout -> {

                val sendTo = Intent(Intent.ACTION_SENDTO)
                val uriText = String.format("mailto:%s", firebaseManager.getString("email_address"))
                sendTo.data = Uri.parse(uriText)
                // For a VIP user the subject reads like "Feedback - App(Achannel👑)". Otherwise the
                // crown is an empty string.
                val subject = String.format("%s - %s(A%s%s)",
                        getString(R.string.email_feedback),
                        getString(R.string.app_name),
                        AppUtil.getChannel(this),
                        if (preferences.isVip) "👑" else ""
                )
                sendTo.putExtra(Intent.EXTRA_SUBJECT, subject)
                // The body joins the Android id, app version, account uid, session id and Firebase
                // instance id with " - ", then adds a "---" separator and a blank line below it.
                val text = String.format("%s - v%s - %s - %s - %s\r\n---\r\n\r\n",
                        AppUtil.getAndroidId(this),
                        AppUtil.getAppVersion(this),
                        rxStore.getAccount().uid,
                        preferences.sessionId,
                        FirebaseInstanceId.getInstance().id
                )
                sendTo.putExtra(Intent.EXTRA_TEXT, text)
                // If no activity can take the intent, the exception is only logged and nothing is
                // shown to the user.
                try {
                    startActivity(Intent.createChooser(sendTo, getString(R.string.about_mail)))
                } catch (e: ActivityNotFoundException) {
                    Timber.d("Email can't be sent due to device problem")
                }
            }
        }
    }

    private fun loadData() {
        // Returns early if the synthetic views resolve to null.
        if (multiStateView == null || swipeRefreshLayout == null) {
            return
        }

        // When offline, no request is made: a toast is shown, the view switches to error and the
        // refresh indicator stops.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.discovery_error_msg)
            multiStateView.viewState = MultiStateView.VIEW_STATE_ERROR
            swipeRefreshLayout.isRefreshing = false
            return
        }

        // Hide the refresh indicator after a short delay
        swipeRefreshLayout?.postDelayed({
            swipeRefreshLayout?.isRefreshing = false
        }, 2000)

        val diamondProducts = mLiveDataManager.getDiamondProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // On success the whole list is replaced with it.data.lists. On failure the view shows the
        // error state, and its retry button reloads.
        subscribe(diamondProducts,
                {
                    multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT
                    mAdapter.setNewData(it.data.lists)
                },
                {
                    it.printStackTrace()
                    multiStateView?.viewState = MultiStateView.VIEW_STATE_ERROR
                })
    }

}
