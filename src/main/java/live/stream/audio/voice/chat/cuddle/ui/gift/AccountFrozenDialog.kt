package live.stream.audio.voice.chat.cuddle.ui.gift

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import live.stream.audio.voice.chat.cuddle.R

/** Tells the user that their account is frozen, so paying is refused. */
class AccountFrozenDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(context!!).setMessage(R.string.live_account_frozen).setPositiveButton(R.string.ok, null).create()
}
