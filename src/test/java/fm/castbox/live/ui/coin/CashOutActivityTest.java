/*
 * Walks the wallet's diamond cash-out flow against the fake backend. A diamond balance is seeded,
 * the pack list is laid out by hand, and clicks drive the account-picker, add-account and confirm
 * dialogs in turn. The cash-out is checked twice: by the entry the backend records and by the
 * refreshed balance row. The second test only checks the header and support rows of the separate
 * convert screen.
 */
package fm.castbox.live.ui.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.personal.wallet.WalletActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CashOutActivityTest {

    @Test
    public void diamondsCashOutToAnAddedPaypalAccountAndTheSupportRowWritesAnEmail() {
        AppHost.signIn();
        int uid = ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount().getUid();
        // The third argument is the diamond balance, 1000; coins stay at 0.
        AppHost.backend.setBalance(uid, 0, 1000);
        AppHost.launch(WalletActivity.class, new Intent()).findViewById(R.id.diamond_info).performClick();
        CashOutActivity cashOut = (CashOutActivity) AppHost.next();
        RecyclerView packs = cashOut.findViewById(R.id.recyclerView);
        // RecyclerView creates its child rows only during layout, so the explicit measure and
        // layout at 720 by 1200 are needed before getChildAt can return rows.
        packs.measure(0, 0);
        packs.layout(0, 0, 720, 1200);
        // Row 0 is the balance header, so the packs start at row 1, and the first pack shows
        // $5.00.
        assertEquals("$5.00", ((TextView) packs.getChildAt(1).findViewById(R.id.money)).getText().toString());
        // With 1000 diamonds, row 2's diamond label is disabled, and clicking that row only shows
        // the insufficient-balance toast.
        assertFalse(packs.getChildAt(2).findViewById(R.id.diamond).isEnabled());

        packs.getChildAt(2).performClick();
        assertEquals(cashOut.getString(R.string.live_cash_out_insufficient), ShadowToast.getTextOfLatestToast());

        packs.getChildAt(1).performClick();
        MaterialDialog account = (MaterialDialog) ShadowDialog.getLatestDialog();
        account.getCustomView().findViewById(R.id.add_account).performClick();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Text that is not an email address is rejected inline with the error message, and the
        // dialog stays open for a second try.
        add.getInputEditText().setText("not an address");
        add.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(cashOut.getString(R.string.live_cash_out_dialog_add_err), add.getInputEditText().getError().toString());
        add.getInputEditText().setText("ann@example.org");
        add.getActionButton(DialogAction.POSITIVE).performClick();

        // After an account is added, the latest dialog is the account picker again, now showing
        // the new address.
        account = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("ann@example.org", ((TextView) account.getCustomView().findViewById(R.id.account)).getText().toString());
        account.getActionButton(DialogAction.POSITIVE).performClick();
        // settle(1000) gives the asynchronous cash-out and the balance refresh time to finish
        // before the checks.
        AppHost.settle(1000);
        // The backend records each cash-out as uid:diamonds:account. The first pack takes 500 of
        // the 1000 diamonds, which leaves the 500 shown in the header row.
        assertTrue(AppHost.backend.cashOuts.contains(uid + ":500:ann@example.org"));
        assertEquals("500", ((TextView) packs.getChildAt(0).findViewById(R.id.diamond)).getText().toString());

        cashOut.findViewById(R.id.email_layout).performClick();
        // The support row is expected to start a chooser whose wrapped intent is an ACTION_SENDTO
        // email.
        Intent chooser = shadowOf(cashOut).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void diamondConvertShowsItsHeaderAndSupportAddress() {
        DiamondConvertActivity convert = AppHost.launch(DiamondConvertActivity.class, new Intent());
        RecyclerView rows = convert.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 720, 1200);
        // Row 0 is the header with the diamond count, and row 1 is the support row with its
        // address.
        assertEquals("120", ((TextView) rows.getChildAt(0).findViewById(R.id.diamond)).getText().toString());
        assertEquals("support@service.example", ((TextView) rows.getChildAt(1).findViewById(R.id.email)).getText().toString());
    }
}
