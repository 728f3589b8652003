package fm.castbox.audio.radio.podcast.data.store.balance

import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.account.Balance
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object BalanceActions {

    class BalanceLoaded(val balance: Balance) : Action

    /** Loads the balance from the backend; a failed load leaves the state as it was. */
    open class LoadBalanceAction(private val liveDataManager: LiveDataManager) : AsyncAction {
        override fun call(dispatcher: Dispatcher): Observable<Action> =
                liveDataManager.getBalance().subscribeOn(Schedulers.io()).map<Action> { BalanceLoaded(it) }
                        .onErrorResumeNext { error: Throwable -> Timber.w(error, "balance"); Observable.empty<Action>() }
    }

    /** Reloads the balance after a recharge. */
    class LiveRechargeAction(liveDataManager: LiveDataManager) : LoadBalanceAction(liveDataManager)

    /** Reloads the balance after coins were rewarded elsewhere (the app's web pages). */
    class RewardCoinAction(liveDataManager: LiveDataManager) : LoadBalanceAction(liveDataManager)
}
