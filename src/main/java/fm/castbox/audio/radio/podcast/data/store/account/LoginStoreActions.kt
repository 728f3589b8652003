/*
 * Actions that load the signed-in account. A login result or a fetched profile is stored by the
 * dispatcher. FetchAccountAction asks the backend for the profile only when the dispatcher can
 * supply a valid account.
 */
package fm.castbox.audio.radio.podcast.data.store.account

import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.model.account.Account
import info.izumin.android.droidux.Action
import info.izumin.android.droidux.Dispatcher
import info.izumin.android.droidux.thunk.AsyncAction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object LoginStoreActions {

    /** The account a login answered with; an empty one when the login failed. */
    class LoginResult(@JvmField val account: Account) : Action

    /**
     * Carries the profile that FetchAccountAction loaded.
     */
    class AccountFetched(val account: Account) : Action

    /** Reloads the signed-in account's profile from the backend. */
    open class FetchAccountAction(private val dataManager: DataManager) : AsyncAction {
        override fun call(dispatcher: Dispatcher): Observable<Action> {
            // Starts from the dispatcher itself. If it is not an AccountHolder, or its account is
            // not valid, the stream completes with no action. Otherwise the request runs on the io
            // scheduler and AccountFetched is delivered on the main thread.
            return Observable.just(dispatcher)
                    .filter { it is AccountHolder && it.getAccount().isValid() }
                    .flatMap { dataManager.getAccountProfile((it as AccountHolder).getAccount().uid).subscribeOn(Schedulers.io()) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .map<Action> { AccountFetched(it) }
        }
    }

    /**
     * Lets an async action read the account from whatever dispatcher runs it; RootStore implements
     * this.
     */
    interface AccountHolder {
        fun getAccount(): Account
    }
}
