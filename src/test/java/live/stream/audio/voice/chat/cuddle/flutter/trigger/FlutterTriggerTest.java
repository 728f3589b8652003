/*
 * Drives the app's FlutterTrigger the way a Flutter page does, with a MethodCall of a method name
 * and argument map, and checks what each call changed in the RootStore, on screen, or in the voice
 * engine. Each call goes through trigger(), which settles 500 ms so replies from the backend reach
 * the store before the asserts read it. store() fetches the RootStore from the app component on
 * each use.
 */
package live.stream.audio.voice.chat.cuddle.flutter.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import fm.castbox.audio.radio.podcast.ui.personal.login.FullscreenLoginActivity;
import io.flutter.plugin.common.MethodCall;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.RoomMember;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import voice.engine.VoiceEngine;

@RunWith(HostRunner.class)
public class FlutterTriggerTest {

    private static void trigger(String method, Map<String, Object> arguments) {
        ((FlutterTrigger) App.getAppComponent().get(FlutterTrigger.class, null)).trigger(new MethodCall(method, arguments));
        AppHost.settle(500);
    }

    private static RootStore store() {
        return (RootStore) App.getAppComponent().get(RootStore.class, null);
    }

    @Test
    public void refreshCallsFillTheStoreFromTheBackendAndLogoutOpensTheLoginScreen() {
        // The backend is given one video and 70 coins for this uid before the refresh calls, so
        // each refresh has data to copy into the store.
        int uid = AppHost.signIn("flutter-j22@example.com");
        AppHost.backend.setVideos(uid, "story.mp4");
        AppHost.backend.setBalance(uid, 70, 0);
        AppHost.launch(MainActivity.class, new Intent());
        // The methods run one after another, each followed by its own settle.
        for (String method : List.of("refresh_user_info", "refresh_finance", "refresh_social_data", "refresh_level", "refresh_user_privilege")) {
            trigger(method, Map.of());
        }
        assertEquals(1, store().getAccount().getVideos().size());
        assertEquals(70, store().liveBalance().balance.getCoinBalance());
        assertNotNull(store().getSocialData());
        assertNotNull(store().getUserExperience());
        assertNotNull(store().getPrivilegeData());

        trigger("logout", Map.of());
        // Logout must hand on to the login screen and leave the account logged out.
        assertEquals(FullscreenLoginActivity.class, AppHost.next().getClass());
        assertFalse(store().getAccount().isLogin());
    }

    @Test
    public void aDeviceLoginGetsNoPrivilegesAndUnknownCallsOrMissingArgumentsChangeNothing() {
        // Signing in with no e-mail is the device login, for which the privilege refresh leaves
        // privilege data null.
        AppHost.signIn();
        trigger("refresh_user_privilege", Map.of());
        assertNull(store().getPrivilegeData());

        // A refresh without "ms", and an unknown method even with "ms", both leave the current
        // time unset.
        trigger("refresh_dis_time", Map.of());
        trigger("no_such_method", Map.of("ms", 1L));
        assertNull(store().getCurrentTime());
        // With ms set 5000 ms in the past, the stored value is expected to be about 5000, within
        // 1000 either way. That is, it is now minus ms.
        trigger("refresh_dis_time", Map.of("ms", System.currentTimeMillis() - 5000));
        assertEquals(5000, store().getCurrentTime().value(), 1000);
    }

    @Test
    public void aDirectMessageReachesOnlyTheUserItIsFor() {
        AppHost.signIn("dm-j22@example.com");
        RoomMember addressee = new RoomMember();
        RoomMember other = new RoomMember();
        // Two members listen on channel "dm" as uids 77 and 78. The first send has no json, so it
        // has no addressee; the second names uid 77. One message heard by 77 and none by 78 shows
        // that the first send went nowhere and the second went only to 77.
        VoiceEngine.join("dm", 77, addressee);
        VoiceEngine.join("dm", 78, other);
        trigger("connect_im", Map.of());
        trigger("send_dm_message", Map.of("txt", "hello", "relation", 1));
        trigger("send_dm_message", Map.of("txt", "hello", "relation", 1, "json", "{\"uid\":77}"));
        assertEquals(1, addressee.heard.size());
        assertTrue(addressee.heard.get(0).contains("\"text\":\"hello\""));
        assertTrue(other.heard.isEmpty());
    }
}
