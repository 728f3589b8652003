/*
 * Shows the user's live coin balance above a list of coin products and gives a support email link
 * in the list footer. onCreate wires the refresh, retry, header, footer and adapter, and
 * subscribes to the store's live balance state. Only that subscription writes the balance into the
 * header. It then calls loadData, which the swipe refresh and retry button also call. loadData
 * dispatches a balance action to the store and fetches coin products into the adapter, moving the
 * multi-state view from loading to content or error.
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
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.kennyc.view.MultiStateView
import com.trello.rxlifecycle2.android.ActivityEvent
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.audio.radio.podcast.util.AppUtil
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.account.CoinProducts
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber
import kotlinx.android.synthetic.main.activity_live_my_coin.*
import kotlinx.android.synthetic.main.item_live_cash_out_footer.view.*
import kotlinx.android.synthetic.main.item_live_my_coin_header.view.*
import live.stream.audio.voice.chat.cuddle.R

class MyLiveCoinActivity : BaseSwipeActivity(), View.OnClickListener {

    @Inject
    lateinit var mDataManager: DataManager

    @Inject
    lateinit var mMyLiveCoinAdapter: MyLiveCoinAdapter

    @Inject
    lateinit var mPreferencesManager: PreferencesManager

    @Inject
    lateinit var mClickUtil: SingleClickUtil

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    /**
     * Inflated in onCreate before the balance subscription starts, because that subscription's
     * callback writes into this view's coin text.
     */
    private lateinit var mHeaderView: View

    /**
     * Shows the remote-config "email_address" string, and clicks on its email layout are routed to
     * onClick with this activity as listener.
     */
    private lateinit var mFooterView: View

    override fun getMainScrollableView(): Nothing? {
        return null
    }

    override fun layoutResId(): Int {
        return R.layout.activity_live_my_coin
    }

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        title = getString(R.string.live_my_coin_title)

        swipeRefreshLayout.setColorSchemeResources(R.color.theme_app_color)
        // Pull-to-refresh reruns loadData, and the spinner is cleared by the timed callback inside
        // loadData, not when the requests finish.
        swipeRefreshLayout.setOnRefreshListener { loadData() }
        with(swipeRefreshLayout) {
            isRefreshing = false
        }

        // Retry button of the error state view
        multiStateView.getView(1)!!
                .findViewById<TextView>(R.id.button)
                .setOnClickListener {
                    multiStateView.viewState = MultiStateView.VIEW_STATE_LOADING
                    loadData()
                }
        with(multiStateView) {
            viewState = MultiStateView.VIEW_STATE_LOADING
        }

        // Both views are inflated with no parent and handed to the adapter as its header and
        // footer.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.item_live_my_coin_header, null)
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_live_cash_out_footer, null)

        mFooterView.email.text = firebaseManager.getString("email_address")
        mFooterView.email_layout.setOnClickListener(this)
        with(mMyLiveCoinAdapter) {
            setHeaderView(mHeaderView)
            setFooterView(mFooterView)
        }

        with(recyclerView) {
            layoutManager = WrapLinearLayoutManager(this@MyLiveCoinActivity)
            adapter = mMyLiveCoinAdapter
        }

        // Bound to the activity lifecycle and delivered on the main thread, and a state with a
        // null balance leaves the previous header text unchanged.
        rxStore.observeLiveBalanceState()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (state.balance != null) {
                        mHeaderView.coin.text = state.balance.coinBalance.toString()
                    }
                }, { it.printStackTrace() })

        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_live_my_coin, menu)
        // The !! throws if the preference returns null.
        val hasNewTransactions = mPreferencesManager.hasNewTransactions()!!
        val draw = resources.getDrawable(R.drawable.live_menu_transaction_history)
        val item = menu.findItem(R.id.action_history)
        if (hasNewTransactions) {
            // The history icon is tinted white only when there are unseen transactions, otherwise
            // it keeps its drawable colours.
            draw.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
        }
        item.setIcon(draw)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_history) {
            BrowserUtil.openTransactionHistory(0)
        }
        return true
    }

    override fun onDestroy() {
        // Releases the payment helper held by the adapter before the base class tears the activity
        // down.
        mMyLiveCoinAdapter.mGooglePaymentHelper.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {

        // Drops rapid repeated clicks before any intent is built.
        if (!mClickUtil.canClick()) return

        // A null view returns early, and ids other than the email layout do nothing.
        when(v?.id ?: return) {

            R.id.email_layout -> {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(String.format("mailto:%s", firebaseManager.getString("email_address")))
                val context = this
                // The subject joins feedback label, app name, "A" plus the version, and a crown
                // only for VIP users, so version 1.0 for a VIP gives "<feedback> - <app>(A1.0👑)".
                intent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s - %s(A%s%s)",
                        getString(R.string.email_feedback),
                        getString(R.string.app_name),
                        AppUtil.getAppVersion(context),
                        if (preferences.isVip) {
                            "👑"
                        } else {
                            ""
                        }
                ))
                // The body carries device model, channel, account uid, locale and Firebase
                // instance ID, then a separator and blank line where the user types.
                intent.putExtra(Intent.EXTRA_TEXT, String.format("%s - v%s - %s - %s - %s\r\n---\r\n\r\n",
                        AppUtil.getDeviceModel(),
                        AppUtil.getChannel(context),
                        rxStore.currentAccount().uid,
                        preferences.locale,
                        FirebaseInstanceId.getInstance().id
                ))
                // If no app can handle the chooser, the failure is only logged and the user sees
                // nothing.
                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.about_mail)))
                } catch (e: ActivityNotFoundException) {
                    Timber.d("Email can't be sent due to device problem")
                }
            }
        }
    }

    private fun loadData() {
        rxStore.dispatch(BalanceActions.LiveRechargeAction(mLiveDataManager))
                .subscribe()

        // Hide the refresh indicator after a fixed delay
        swipeRefreshLayout.postDelayed({
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.isRefreshing = false
        }, 2000)

        // The request runs on the io scheduler, and its result is delivered on the main thread
        // until the activity is destroyed.
        mLiveDataManager.coinProducts
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT

                    // If data is not CoinProducts this cast throws, and RxJava routes the
                    // exception to the error consumer below, which shows the error state.
                    val result = it.data as CoinProducts
                    mMyLiveCoinAdapter.setNewData(result.lists)

                }, {

                    it.printStackTrace()
                    multiStateView?.viewState = MultiStateView.VIEW_STATE_ERROR

                })
    }
}
