/*
 * Checks the coin store screen: its three packs are listed with their prices. A click without a
 * granted store purchase leaves the coin count at 0 and shows a failure toast. A granted purchase
 * of coins_100 raises the count to 100 and shows the success dialog with the added amount.
 */
package fm.castbox.live.ui.coin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.ui.coin.RechargedSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class MyLiveCoinActivityTest {

    @Test
    public void packsAreListedAndOnlyAStorePurchaseAddsCoins() {
        AppHost.signIn();
        MyLiveCoinActivity store = AppHost.launch(MyLiveCoinActivity.class, new Intent());
        RecyclerView packs = store.findViewById(R.id.recyclerView);
        packs.measure(0, 0);
        packs.layout(0, 0, 720, 1200);
        assertEquals(3, store.mMyLiveCoinAdapter.getData().size());
        TextView price = packs.getChildAt(1).findViewById(R.id.recharge);
        assertEquals("$0.99", price.getText().toString());

        packs.getChildAt(1).performClick();
        AppHost.settle(500);
        // The billing stub grants no purchase yet, so the purchase fails and no coins are added.
        assertEquals(store.getString(R.string.get_premium_purchase_failed), ShadowToast.getTextOfLatestToast());
        TextView coins = packs.getChildAt(0).findViewById(R.id.coin);
        assertEquals("0", coins.getText().toString());

        BillingClient.grantNextPurchase("coins_100");
        // Resetting the adapter's mClickUtil makes sure the second click on the same row is not
        // held back by it.
        store.mMyLiveCoinAdapter.mClickUtil.reset();
        packs.getChildAt(1).performClick();
        AppHost.settle(1000);
        assertEquals("100", coins.getText().toString());
        // The success dialog is found by its fragment tag and shows the added amount with a plus
        // sign.
        RechargedSuccessDialog dialog = (RechargedSuccessDialog) store.getSupportFragmentManager().findFragmentByTag("recharged success");
        assertEquals("+100", ((TextView) dialog.requireView().findViewById(R.id.count)).getText().toString());
    }
}
