/*
 * Drives the in-app web screen inside the Robolectric-hosted app in three ways: reaching it from
 * the email login entry, following links inside it, and loading the app's own pages. Each test
 * reads the WebView's shadow for the last loaded URL and the extra HTTP headers passed with that
 * load. The assertions therefore follow the screen's load calls, not network traffic. The account
 * id header is expected only on the app's own host, and a launch without a url extra is expected
 * to finish at once.
 */
package fm.castbox.audio.radio.podcast.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(HostRunner.class)
public class WebViewActivityTest {

    @Test
    public void policyLinkOpensInTheAppsBrowserWithoutAccountHeaders() {
        FullscreenLoginActivity login = AppHost.launch(FullscreenLoginActivity.class, new Intent());
        // The clicked view is passed as null, so the test relies on the email-login handler only
        // starting the web screen; AppHost.next() then returns the activity that was started.
        login.onEmailLogin(null);
        WebViewActivity web = (WebViewActivity) AppHost.next();
        assertEquals(web.getString(R.string.account_email_login), web.getTitle().toString());
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertTrue(page.getLastLoadedUrl().startsWith("https://www.service.example/login/email?redirect_uri="));
        // A login page on the outside host must not carry the signed-in user's id header, so
        // looking up that key yields null.
        assertNull(page.getLastAdditionalHttpHeaders().get("X-Uid"));

        // Handing a fake menu item straight to onOptionsItemSelected runs the copy action without
        // inflating the toolbar menu. The copied text is expected to end with the share tracking
        // parameter, not to be the bare loaded URL.
        web.onOptionsItemSelected(new RoboMenuItem(R.id.menu_web_copy));
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("utm_source=a_share"));
        assertEquals(web.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagesLinkLoadsInTheSameScreenAndARoomsLinkOpensTheRoom() {
        WebViewActivity web = AppHost.launch(WebViewActivity.class, new Intent().putExtra("url", "https://www.service.example/help"));
        // A link under the same help host is handled by reloading this WebView, and the null
        // next-started-activity check confirms that no new screen was opened for it.
        assertTrue(AppHost.openLink(web, "https://www.service.example/help/rooms"));
        assertEquals("https://www.service.example/help/rooms", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A live path is routed to a new screen instead, with the trailing path segment, here "7",
        // passed on as the roomId extra.
        assertTrue(AppHost.openLink(web, "https://www.service.example/live/7"));
        assertEquals("7", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("roomId"));
    }

    @Test
    public void theAppsOwnPagesGetTheAccountAndAMissingUrlClosesTheScreen() {
        AppHost.signIn();
        // The uid is read back from the store after signIn, so the header check matches whatever
        // id that sign-in produced.
        int uid = ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount().getUid();
        WebViewActivity web = AppHost.launch(WebViewActivity.class, new Intent().putExtra("url", "https://m.audioapp.example/h5/mylevel").putExtra("from", "wallet"));
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
        assertEquals(String.valueOf(uid), page.getLastAdditionalHttpHeaders().get("X-Uid"));
        // The "wallet" value of the from extra is expected to select the wallet tracking
        // parameters, appended as a fresh query string.
        assertTrue(page.getLastLoadedUrl().endsWith("?utm_source=a_wallet_h5&utm_medium=link&utm_campaign=a_wallet_h5"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) web.findViewById(R.id.webview)).getSettings().getMixedContentMode());
        // Following a link to a host that only contains the app's domain inside a longer name is
        // expected to drop the id header.
        AppHost.openLink(web, "https://notaudioapp.example/page");
        assertNull(page.getLastAdditionalHttpHeaders().get("X-Uid"));

        // With no url extra, the screen is expected to be finishing as soon as launch returns.
        assertTrue(AppHost.launch(WebViewActivity.class, new Intent()).isFinishing());
    }
}
