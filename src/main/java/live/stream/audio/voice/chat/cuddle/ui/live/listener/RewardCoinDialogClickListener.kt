package live.stream.audio.voice.chat.cuddle.ui.live.listener

import android.view.View
import live.stream.audio.voice.chat.cuddle.ui.widget.dialog.RewardCoinDialog

/** A tap on the reward tip closes it. */
internal class RewardCoinDialogClickListener(private val dialog: RewardCoinDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
