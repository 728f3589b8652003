package fm.castbox.live.ui.room

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.ui.personal.LivePersonalActivity
import live.stream.audio.voice.chat.cuddle.R

/** A user's card in a room: their name, and their live profile on a tap. */
class UserInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val uid = arguments!!.getInt("uid")
        return AlertDialog.Builder(context!!).setTitle(arguments!!.getString("name"))
                .setPositiveButton(R.string.live_user_profile) { _, _ -> startActivity(Intent(context, LivePersonalActivity::class.java).putExtra("uid", uid)) }
                .create()
    }

    companion object UserInfoDialogFactory {
        @JvmStatic
        fun newInstance(user: UserInfo, room: Room, isAdmin: Boolean?, isManager: Boolean?) = UserInfoDialog().apply {
            arguments = Bundle().apply {
                putInt("uid", user.uid)
                putString("name", user.name)
            }
        }
    }
}
