package live.stream.audio.voice.chat.cuddle.ui.live.listener

import androidx.cardview.widget.CardView
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.data.store.firestoreuser.BalanceAction
import live.stream.audio.voice.chat.cuddle.ui.widget.dialog.RewardCoinDialog

/**
 * Refreshes the room balance, then shows the reward coin tip dialog anchored at the gift card.
 */
internal class RewardDialogAction(private val outer: LiveRewardFragment) : () -> Unit {
    override fun invoke() {
        // Dispatched before the context check, so the balance request is sent even when the
        // fragment is detached.
        outer.store().dispatch(BalanceAction(outer.roomId())).i()

        if (outer.context == null) {
            return
        }

        with(RewardCoinDialog(outer.context!!)) {
            setType(1).setMessage(R.string.live_reward_coin_dialog_tip)
                    .setOnClickListener(RewardCoinDialogClickListener(this))
                    .showAt(outer.findCachedViewById(R.id.gift) as CardView?)
        }
    }
}
