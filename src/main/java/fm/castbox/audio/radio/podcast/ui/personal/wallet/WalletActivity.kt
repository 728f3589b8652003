/*
 * Shows the user's coin and diamond balances, reading them from the shared rxStore. onCreate wires
 * the clicks and subscribes to the live balance state for the activity's lifecycle. Each time the
 * screen resumes, and again when retry is tapped, a balance load is dispatched, and its result
 * reaches the screen through that subscription.
 */
package fm.castbox.audio.radio.podcast.ui.personal.wallet

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.kennyc.view.MultiStateView

import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.util.browser.BrowserUtil
import fm.castbox.audio.radio.podcast.ui.util.router.SchemePathFilter
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.data.LiveDataManager
import fm.castbox.net.NetworkUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_wallet.*

import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.engine.RemoteConfig

class WalletActivity : BaseSwipeActivity(), View.OnClickListener {
    @Inject
    internal lateinit var mDataManager: DataManager
    @Inject
    internal lateinit var eventLogger: CastBoxEventLogger
    @Inject
    internal lateinit var clickUtils: SingleClickUtil
    @Inject
    internal lateinit var remoteConfig: RemoteConfig
    @Inject
    internal lateinit var schemePathFilter: SchemePathFilter
    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.wallet_title))
        coin_info.setOnClickListener(this)
        diamond_info.setOnClickListener(this)
        // Retry button of the error state: show loading and reload the balance
        multiStateView.getView(1)!!.findViewById<TextView>(R.id.button).setOnClickListener {
            multiStateView.viewState = 3
            rxStore.dispatch(BalanceActions.LoadBalanceAction(mLiveDataManager)).subscribe()
        }
        rxStore.observeLiveBalanceState()
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // States without a balance are skipped, so the view keeps its current state, such
                // as loading after a retry.
                if (it.balance != null) {
                    multiStateView.viewState = 0
                    coin_balance.text = it.balance.coinBalance.toString()
                    diamond_balance.text = it.balance.diamondBalance.toString()
                }
            }, {
                // Any stream error switches to state 1, the view whose retry button is wired
                // above. Under Rx rules that error also ends this subscription.
                multiStateView?.viewState = 1
                it.printStackTrace()
            })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, the first one after onCreate included. The network check only
        // shows a toast and does not stop the dispatch.
        rxStore.dispatch(BalanceActions.LoadBalanceAction(mLiveDataManager)).subscribe()
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.none_network)
        }
    }

    override fun onClick(v: View) {
        // Taps that clickUtils rejects are dropped before any routing.
        if (!clickUtils.canClick()) {
            return
        }
        // Views whose id matches neither branch do nothing.
        when (v.id) {
            2131296402 -> BrowserUtil.showCoinDetail()
            2131296461 -> BrowserUtil.showDiamondDetail()
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_wallet
    }
}
