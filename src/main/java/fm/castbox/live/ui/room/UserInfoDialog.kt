/*
 * Builds a room user's card from the arguments that newInstance stores. The title is the name, and
 * the positive button opens LivePersonalActivity for the uid. When "manager" is set, a hang-up
 * button posts a CallListItem to the app's RxEventBus.
 */
package fm.castbox.live.ui.room

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import fm.castbox.audio.radio.podcast.app.App
import fm.castbox.audio.radio.podcast.util.RxEventBus
import fm.castbox.live.model.data.info.LiveUserInfo
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.data.room.Room
import fm.castbox.live.model.event.im.message.content.network.CallContent
import fm.castbox.live.ui.personal.LivePersonalActivity
import fm.castbox.live.ui.room.broadcaster.CallListItem
import live.stream.audio.voice.chat.cuddle.R

/**
 * A user's card in a room: their name, and their live profile on a tap; the room's manager may
 * hang up a seated user, whose call the host's call list then ends.
 */
class UserInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The values come from the arguments bundle, so the card can be rebuilt from it when the
        // fragment is recreated. The arguments must exist, which newInstance ensures.
        val uid = arguments!!.getInt("uid")
        val builder = AlertDialog.Builder(context!!).setTitle(arguments!!.getString("name"))
                .setPositiveButton(R.string.live_user_profile) { _, _ -> startActivity(Intent(context, LivePersonalActivity::class.java).putExtra("uid", uid)) }
        // A missing flag reads as false, so the card has no hang-up button.
        if (arguments!!.getBoolean("manager")) {
            builder.setNegativeButton(R.string.live_voice_call_hang_up) { _, _ ->
                (App.getAppComponent().get(RxEventBus::class.java, null) as RxEventBus)
                        .post(CallListItem(LiveUserInfo(uid, arguments!!.getString("name")), CallContent(4, arguments!!.getString("roomId")!!)))
            }
        }
        return builder.create()
    }

    companion object UserInfoDialogFactory {
        @JvmStatic
        fun newInstance(user: UserInfo, room: Room, isAdmin: Boolean?, isManager: Boolean?) = UserInfoDialog().apply {
            arguments = Bundle().apply {
                putInt("uid", user.uid)
                putString("name", user.name)
                putString("roomId", room.id)
                putBoolean("manager", isManager == true)
            }
        }
    }
}
