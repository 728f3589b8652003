/*
 * Robolectric tests of the wallet screen. With balances set on the fake backend, it shows its
 * content with both numbers and opens the coin details. When the first load fails with no one
 * signed in, it stays in the loading state until a later resume loads again.
 */
package fm.castbox.audio.radio.podcast.ui.personal.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.kennyc.view.MultiStateView;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(HostRunner.class)
public class WalletActivityTest {

    @Test
    public void walletShowsTheBalancesAndOpensTheirDetails() {
        AppHost.signIn();
        int uid = ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount().getUid();
        // Sets 120 coins and 7 diamonds for this uid; the screen shows them as plain numbers.
        AppHost.backend.setBalance(uid, 120, 7);
        WalletActivity wallet = AppHost.launch(WalletActivity.class, new Intent());

        assertEquals(MultiStateView.VIEW_STATE_CONTENT, ((MultiStateView) wallet.findViewById(R.id.multiStateView)).getViewState());
        assertEquals("120", ((TextView) wallet.findViewById(R.id.coin_balance)).getText().toString());
        assertEquals("7", ((TextView) wallet.findViewById(R.id.diamond_balance)).getText().toString());

        wallet.findViewById(R.id.coin_info).performClick();
        assertEquals("fm.castbox.live.ui.coin.MyLiveCoinActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadKeepsLoadingAndTheNextResumeLoadsAgain() {
        // setup runs create, start and resume with no signed-in user, so the first load fails.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        AppHost.settle(500);
        WalletActivity wallet = controller.get();
        MultiStateView states = wallet.findViewById(R.id.multiStateView);
        assertEquals(MultiStateView.VIEW_STATE_LOADING, states.getViewState());

        AppHost.signIn();
        // Pausing and resuming triggers the reload; a new account has 0 coins.
        controller.pause().resume();
        AppHost.settle(500);
        assertEquals(MultiStateView.VIEW_STATE_CONTENT, states.getViewState());
        assertEquals("0", ((TextView) wallet.findViewById(R.id.coin_balance)).getText().toString());
    }
}
