package fm.castbox.audio.radio.podcast.data.store.balance;

import fm.castbox.live.model.data.account.Balance;

/**
 * The user's coins and diamonds as last loaded; null balance until then.
 */
public class LiveBalanceState {
    public final Balance balance;

    public LiveBalanceState(Balance balance) {
        this.balance = balance;
    }
}
