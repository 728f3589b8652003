/*
 * Robolectric tests of the main screen's start-up gates and home behaviour. They cover sending
 * signed-out users to sign in, the home pager's two tabs and double-back exit, and the offer to
 * resume a room the user hosts. They also cover the tab extra, marking activation by campaign
 * channel and network, and host pings with their fallback to secondary hosts. Stores and
 * preferences come from the app component, so what a test writes through them is what the launched
 * activity reads.
 */
package fm.castbox.audio.radio.podcast.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.app.service.IpServiceManager;
import fm.castbox.audio.radio.podcast.data.local.PreferencesHelper;
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.data.store.account.LoginStoreActions;
import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity;
import fm.castbox.live.ui.rate.AppRater;
import fm.castbox.live.ui.room.RoomSetupActivity;
import fm.castbox.net.ip.IpService;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class MainActivityTest {

    /**
     * Looks up a bound instance by class with no qualifier and casts it; the cast throws if the
     * component returns another type.
     */
    private <T> T get(Class<T> type) {
        return type.cast(App.getAppComponent().get(type, null));
    }

    /**
     * Pops the next started activity from the shadow, so each call consumes one launch; null when
     * nothing was started.
     */
    private String nextScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured when the test instance is built, before any test clears it, so the activation test
     * can bring the network back.
     */
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    @Test
    public void startSendsASignedOutUserToSignIn() {
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        assertEquals(FullscreenLoginActivity.class.getName(), nextScreen());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginGateWantsTheFirebaseToken() {
        get(RootStore.class).dispatch(new LoginStoreActions.LoginResult(new Account(42, "google", "token", null, "ann", null))).subscribe();
        // The account was only dispatched to the store, not signed in through the host, and start
        // still finishes the screen and routes to sign-in.
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        assertTrue(main.isFinishing());
        assertEquals(FullscreenLoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void homeShowsTwoTabsThatSwitchScrollAndExitOnDoubleBack() {
        AppHost.signIn();
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertFalse(main.isFinishing());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The first launch is recorded as one use in the rater's preferences.
        assertEquals(1L, AppRater.getPreferences(main).getLong("use_count", 0L));

        main.findViewById(R.id.tab_personal).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_personal).isSelected());
        // Tapping the tab that is already selected leaves the page as it is.
        main.findViewById(R.id.tab_personal).performClick();
        // The create tab starts room setup instead of changing the page, so the pager stays on
        // page 1.
        main.findViewById(R.id.tab_create).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(RoomSetupActivity.class.getName(), nextScreen());

        // The first back press only arms the exit; the second one finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHostIsOfferedToResumeTheRoomItBroadcastsAndResumeOpensIt() {
        AppHost.signIn();
        int uid = get(RootStore.class).getAccount().getUid();
        get(PreferencesManager.class).setJoinedRoomId(String.valueOf(uid));
        // The saved joined room id is the user's uid and the backend has that room open with the
        // user as host, which is the state that brings up the resume dialog.
        AppHost.backend.openRoom(String.valueOf(uid), "Night talk", uid);
        AppHost.launch(MainActivity.class, new Intent());
        AppHost.settle(500);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.live_resume_room_content), dialog.getContentView().getText().toString());
        // Confirming starts the room with that same id.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(String.valueOf(uid), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("roomId"));
    }

    @Test
    public void tabExtraPicksThePageAndUnknownOnesStayOnTheFirst() {
        AppHost.signIn();
        MainActivity main = AppHost.launch(MainActivity.class, new Intent().putExtra("tab", "personal"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        // An unknown tab value falls back to the first page.
        main = AppHost.launch(MainActivity.class, new Intent().putExtra("tab", "settings"));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void activationIsMarkedOnlyOffGooglePlayAndOnline() {
        PreferencesHelper preferences = get(PreferencesHelper.class);
        AppHost.launch(MainActivity.class, new Intent());
        // With no campaign channel stored, the install counts as coming from Google Play and
        // activation is never marked.
        assertFalse("gp never reports", preferences.isActivationReported());

        // Any campaign channel other than Google Play makes activation reportable; commit writes
        // it before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("castbox_preferences", 0).edit().putString("pref_campaign_channel", "fb").commit();
        // With no active network the mark is put off until a later launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppHost.launch(MainActivity.class, new Intent());
        assertFalse("offline waits", preferences.isActivationReported());
        assertNull(get(PreferencesManager.class).getInstallTrackReported());

        // With the captured network back, this launch marks activation, while install tracking
        // stays unset because there is no install data.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AppHost.launch(MainActivity.class, new Intent());
        assertTrue(preferences.isActivationReported());
        assertNull("no install data to report", get(PreferencesManager.class).getInstallTrackReported());
    }

    @Test
    public void startPingsResolveTheHostsAndAFailedPingSwitchesToTheSecondOnes() {
        AppHost.launch(MainActivity.class, new Intent());
        AppHost.settle(1000);
        // Start-up pings leave each host name resolved to the backend's address, and the primary
        // hosts stay in use.
        assertEquals("127.0.0.1", IpService.getResolved("everest.service.example"));
        assertEquals("127.0.0.1", IpService.getResolved("sync.service.example"));
        assertFalse(get(IpServiceManager.class).getUseSecondaryHost());

        // Pings fail only until the finally block resets the flag, so later tests get working
        // pings even if this chain throws.
        AppHost.backend.pingsFail = true;
        try {
            get(IpServiceManager.class).getServices().getMSyncService().ping()
                    .map(result -> result.data)
                    .flatMap(get(IpServiceManager.class).new SyncPingMapper("sync3.service.example"))
                    .onErrorResumeNext(get(IpServiceManager.class).fallbackRequest("sync3.service.example"))
                    .blockingSubscribe();
        } finally {
            AppHost.backend.pingsFail = false;
        }
        // The failed ping falls through to the fallback request, which switches to the secondary
        // host and resolves the name it was given.
        assertTrue(get(IpServiceManager.class).getUseSecondaryHost());
        assertTrue(IpService.isResolved("sync3.service.example"));
    }
}
