/*
 * Callback bound to one ListenerFragment that reloads the coin balance and then shows a
 * reward-coin dialog anchored at the fragment's gift view.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.listener

import android.support.v7.widget.CardView
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.ui.widget.dialog.RewardCoinDialog

internal class RewardDialogAction(private val fragment: ListenerFragment) : () -> Unit {
    override fun invoke() {
        // This runs before the context check, so the balance reload still happens when the
        // fragment has no context.
        fragment.mRootStore.dispatch(BalanceActions.LoadBalanceAction(fragment.mLiveDataManager)).subscribe()

        if (fragment.context == null) {
            return
        }

        with(RewardCoinDialog(fragment.context!!)) {
            setType(1).setMessage(R.string.live_reward_coin_dialog_tip)
                    .setOnClickListener(RewardCoinDialogClickListener(this))
                    .showAt(fragment.view?.findViewById(R.id.gift) as CardView?)
        }
    }
}
