/*
 * Binds each in-call user row: it loads the user's portrait as a circle, shows or hides the
 * speaking indicator from the item's active flag, and opens a user info dialog for that user on
 * tap while a room is joined.
 */
package fm.castbox.live.ui.room.plugins.call

import android.support.v4.app.FragmentActivity
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.audio.radio.podcast.util.glide.GlideApp
import fm.castbox.live.ui.room.UserInfoDialog.UserInfoDialogFactory
import kotlinx.android.synthetic.main.item_multi_call.view.*
import live.stream.audio.voice.chat.cuddle.R
import fm.castbox.live.model.config.session.LiveSessionHolder
import timber.log.Timber

class MultiCallUserAdapter : BaseQuickAdapter<IncallUser, BaseViewHolder>(R.layout.item_multi_call) {

    /**
     * Null holder or item leaves the row untouched.
     */
    override fun convert(helper: BaseViewHolder?, item: IncallUser?) {
        if (helper == null) {
            return
        }
        if (item == null) {
            return
        }
        GlideApp.with(mContext)
                .load(item.user.portraitUrl)
                .placeholder(R.drawable.ic_account_pic_default)
                .circleCrop()
                .into(helper.itemView.portrait)
        Timber.d("convert ${item.isActive}")
        // Below API 21 the indicator is not touched, so its visibility stays as the layout or an
        // earlier bind left it.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if (item.isActive) {
                helper.itemView.speaker_tips.startAnim()
                helper.itemView.speaker_tips.visibility = View.VISIBLE
            } else {
                helper.itemView.speaker_tips.stopAnim()
                helper.itemView.speaker_tips.visibility = View.GONE
            }
        }
        // The listener is set again on every bind, so a recycled row opens the dialog for the user
        // it now shows.
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap does nothing when no room is joined, because the dialog is built from the
                // joined room.
                if (LiveSessionHolder.joinedRoom() == null) {
                    return
                }
                val userInfo = item.user
                val dialog = UserInfoDialogFactory.newInstance(userInfo, LiveSessionHolder.joinedRoom()!!.room, null, null)
                // The row's context is cast to FragmentActivity to reach the fragment manager that
                // show needs.
                dialog.show((helper.itemView.context as FragmentActivity).supportFragmentManager, "user info")
            }
        })
    }

}
