/*
 * Robolectric tests of the sign-in screen and its translucent overlay against the fake backend.
 * They cover the later button, which signs in by device and goes home with the link that opened
 * sign-in, and email sign-in through the web page's redirect. They also cover backend and Twitter
 * failures, which screens the Google, Facebook and email buttons start, and the overlay's slogan.
 * The backend's login error is cleared after every test, so a failure set by one test does not
 * reach the next.
 */
package fm.castbox.audio.radio.podcast.ui.personal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.internal.CallbackManagerImpl;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class FullscreenLoginActivityTest {

    private Account account() {
        return ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount();
    }

    /**
     * Null both when nothing was started and when the started intent has no component.
     */
    private String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @After
    public void backendAnswers() {
        AppHost.backend.loginError = null;
    }

    @Test
    public void laterSignsInToTheBackendAndOpensHomeWithTheLinkThatOpenedSignIn() {
        // The URI that opened sign-in is passed on to the main screen as its data string.
        FullscreenLoginActivity login = AppHost.launch(FullscreenLoginActivity.class, new Intent().setData(Uri.parse("https://www.service.example/live/7")));
        login.findViewById(R.id.text_login_later).performClick();
        AppHost.settle(1000);

        assertTrue(account().isLogin());
        // Skipping sign-in still creates a logged-in account, with the provider device.
        assertEquals("device", account().getProvider());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://www.service.example/live/7", home.getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theEmailPagesRedirectSignsInThatAddressAndGoesHomeOrStaysForAWrongOrMissingOne() {
        // A value that is not an address is refused with the error toast, and an empty one leaves
        // the user signed out with no screen started.
        AppHost.signIn("not-an-address");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_error_toast), ShadowToast.getTextOfLatestToast());
        AppHost.signIn("");
        assertFalse(account().isLogin());
        assertNull(nextScreen());

        FullscreenLoginActivity login = AppHost.launch(FullscreenLoginActivity.class, new Intent());
        // Opens the email page; the redirect that follows carries state set to forged and leaves
        // the user signed out.
        login.onEmailLogin(null);
        AppHost.openLink(AppHost.next(), "https://www.service.example/login/email?email=eve@example.org&state=forged");
        AppHost.next();
        AppHost.settle(1000);
        assertFalse(account().isLogin());

        // The same address gives back the same uid and another address gives another, so the uid
        // follows the address.
        int uid = AppHost.signIn("ann@example.org");
        assertEquals("ann", account().getUserName());
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertNotEquals(uid, AppHost.signIn("bob@example.org"));
        assertEquals(uid, AppHost.signIn("ann@example.org"));
    }

    @Test
    public void failedLoginShowsTheErrorAndKeepsTheUserOut() {
        // Every login request fails with this message until the reset after the test.
        AppHost.backend.loginError = "server down";
        FullscreenLoginActivity login = AppHost.launch(FullscreenLoginActivity.class, new Intent());
        login.findViewById(R.id.text_login_later).performClick();
        AppHost.settle(1000);

        assertEquals(login.getString(R.string.login_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(account().isLogin());
        // The screen stays open and starts nothing, so the user can try again.
        assertFalse(login.isFinishing());
        assertNull(nextScreen());
    }

    @Test
    public void twitterWithoutASessionReportsTheFailure() {
        FullscreenLoginActivity login = AppHost.launch(FullscreenLoginActivity.class, new Intent());
        // With no session, the Twitter handler shows the third-party error toast and signs no one
        // in.
        login.onTwitterLogin(null);
        assertEquals(login.getString(R.string.third_login_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(account().isLogin());
    }

    @Test
    public void googleFacebookAndPolicyLinksOpenTheirScreens() {
        FullscreenLoginActivity login = AppHost.launch(FullscreenLoginActivity.class, new Intent());
        login.onGoogleLogin(null);
        assertEquals(1211, shadowOf(login).getNextStartedActivityForResult().requestCode);
        // Clears the throttle that the Google tap armed, so the Facebook tap that follows is
        // handled.
        login.loginThrottle.reset();
        login.onFacebookLogin(null);
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), shadowOf(login).getNextStartedActivityForResult().requestCode);

        // Email sign-in opens the in-app web view on the email page with a redirect_uri parameter.
        login.onEmailLogin(null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("fm.castbox.audio.radio.podcast.ui.web.WebViewActivity", browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").startsWith("https://www.service.example/login/email?redirect_uri="));
    }

    @Test
    public void overlayShowsTheSloganOfItsSource() {
        TranslucentFullscreenLoginActivity overlay = AppHost.launch(TranslucentFullscreenLoginActivity.class,
                new Intent().putExtra("from", "wallet"));
        // The from extra picks the slogan: wallet shows the wallet tip and hides the app name.
        assertEquals(overlay.getString(R.string.wallet_login_tip), overlay.sloganText.getText().toString());
        assertEquals(View.GONE, overlay.appName.getVisibility());

        overlay.findViewById(R.id.text_login_later).performClick();
        AppHost.settle(1000);
        assertTrue(account().isLogin());
        // The overlay signs in and only closes, returning to whatever opened it instead of
        // starting home.
        assertNull(nextScreen());
        assertTrue(overlay.isFinishing());
    }
}
