package fm.castbox.audio.radio.podcast.ui.util.account

import fm.castbox.audio.radio.podcast.data.model.account.Account
import fm.castbox.eventlogger.EventLogger

/**
 * Tags what the analytics record with the account that is signed in.
 */
object AccountSync {
    @JvmStatic
    fun sync(account: Account) {
        EventLogger.getInstance().setUserId(account.uid.toString())
    }
}
