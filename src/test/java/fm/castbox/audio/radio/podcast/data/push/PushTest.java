/*
 * Robolectric tests of the push messaging service against the fake backend. They check that a new
 * token reaches the backend and that a message flagged silent posts nothing. A message with a uri
 * and a title posts a notification whose tap opens the main screen, which then opens the room. A
 * message with a resident uri becomes the foreground notification of the fixed push service. Each
 * message is built from key/value pairs by the receive helper.
 */
package fm.castbox.audio.radio.podcast.data.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class PushTest {

    /**
     * Read once per test instance; its shadow counts and lists every posted notification.
     */
    private final NotificationManager notifications =
            (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Pairs are read as key, value, key, value, so ("uri", "/live/42", "title", "x") gives a map
     * with the keys uri and title; an odd count indexes past the end.
     */
    private void receive(EverestFirebaseMessagingService service, String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        service.onMessageReceived(new RemoteMessage(data, null));
        AppHost.settle(300);
    }

    @Test
    public void tokenIsReportedAndADataPushBecomesANotificationThatOpensItsRoom() {
        AppHost.signIn();
        EverestFirebaseMessagingService service = Robolectric.setupService(EverestFirebaseMessagingService.class);
        service.onNewToken("device-token-1");
        AppHost.settle(500);
        // The token is reported to the backend, not only stored on the device.
        assertTrue(AppHost.backend.pushTokens.contains("device-token-1"));

        // A silent message is handled without showing anything.
        receive(service, "silent", "1");
        assertEquals(0, shadowOf(notifications).size());

        // A uri with a title and an alert is turned into exactly one notification.
        receive(service, "uri", "/live/42", "title", "Ann is live", "alert", "Join her room");
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ann is live", shadowOf(notification).getContentTitle().toString());
        // The content intent is a PendingIntent; its saved intent shows which screen a tap
        // launches and with what extras.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The uri travels as a parsed Uri extra, and the main screen starts the room with "42",
        // the id at the end of "/live/42".
        assertEquals(Uri.parse("/live/42"), open.getParcelableExtra("uri"));
        AppHost.launch(MainActivity.class, open);
        assertEquals("42", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("roomId"));
    }

    @Test
    public void aResidentPushKeepsItsNotificationInTheForeground() {
        EverestFirebaseMessagingService service = Robolectric.setupService(EverestFirebaseMessagingService.class);
        // The resident_uri key, not uri, sends the message to the fixed push service, which shows
        // it as its foreground notification.
        receive(service, "resident_uri", "/home/x", "title", "Rooms are live");
        FixedPushService fixed = (FixedPushService) AppHost.service(FixedPushService.class);
        assertEquals("Rooms are live", shadowOf(shadowOf(fixed).getLastForegroundNotification()).getContentTitle().toString());
    }
}
