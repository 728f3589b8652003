package live.stream.audio.voice.chat.cuddle.ui.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import live.stream.audio.voice.chat.cuddle.R

/** The reward-coin tip: a message popped up over the view it points at; type 1 is the newbie's coins. */
class RewardCoinDialog(context: Context) : PopupWindow(View.inflate(context, R.layout.dialog_reward_coin, null),
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    var type = 0

    fun setType(type: Int) = apply { this.type = type }

    fun setMessage(message: Int) = apply { (contentView as TextView).setText(message) }

    fun setOnClickListener(listener: View.OnClickListener) = apply { contentView.setOnClickListener(listener) }

    fun showAt(anchor: View?) {
        anchor?.let { showAsDropDown(it, 0, -2 * it.height) }
    }
}
