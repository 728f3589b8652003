/*
 * Binds text message rows in the room chat. setLevel shows or hides the sender's level badge, and
 * the click and long-click listeners pass the sender's user info to the adapter's callbacks.
 */
package fm.castbox.live.ui.room.msg

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import fm.castbox.live.model.event.im.message.MessageEvent

import live.stream.audio.voice.chat.cuddle.R

class MsgTextViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * A level of zero or below hides the badge; a positive level sets both drawables' level and
     * shows "LV. n".
     */
    internal fun setLevel(msg_level: ViewGroup, level: Int) {
        if (level <= 0) {
            msg_level.visibility = View.GONE
        } else {
            msg_level.visibility = View.VISIBLE

            msg_level.background?.level = level

            msg_level.findViewById<ImageView>(R.id.level_pic).drawable?.level = level
            msg_level.findViewById<TextView>(R.id.level_text).text = "LV. $level"
        }
    }

    class TextClickListener(private var adapter: MsgAdapter, private var message: MessageEvent<*>): View.OnClickListener {
        override fun onClick(v: View?) {
            // A tap that canClick rejects returns without a callback; sender must be non-null or
            // the !! throws.
            if (!adapter.mClickUtil.canClick()) return
            adapter.mOnShowUserInfoCallback.invoke(message.sender!!.userInfo)
        }
    }

    class TextLongClickListener(private var adapter: MsgAdapter, private var message: MessageEvent<*>): View.OnLongClickListener {
        override fun onLongClick(v: View?): Boolean {
            // Returns true so the long press is consumed.
            adapter.mOnSendMsgToUserCallback.invoke(message.sender!!.userInfo)
            return true
        }
    }
}
