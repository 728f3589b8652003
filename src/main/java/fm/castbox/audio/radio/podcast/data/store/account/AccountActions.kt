package fm.castbox.audio.radio.podcast.data.store.account

import fm.castbox.audio.radio.podcast.data.model.account.Account
import info.izumin.android.droidux.Action

object AccountActions {
    /** The account as the backend now holds it. */
    class UpdateAccountAction(val account: Account) : Action
}
