/*
 * Drives RoomActivity, which loads the room named by its "roomId" extra. It puts
 * BroadcasterFragment in content_frame for the room's owner and ListenerFragment for anyone else.
 * While a user is in a room, LiveService runs in the foreground; leaving stops it, which shows as
 * AppHost.service returning null. For the owner, back does not leave at once but opens a
 * MaterialDialog whose positive button ends the live and finishes the screen. Tests also cover a
 * room that fails to load and is retried, and an owner who refuses the microphone permission.
 */
package fm.castbox.live.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import fm.castbox.live.data.LiveDataManager;
import fm.castbox.live.model.data.room.Room;
import fm.castbox.live.core.LiveService;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterFragment;
import live.stream.audio.voice.chat.cuddle.ui.live.listener.ListenerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RoomActivityTest {

    /**
     * Returns the fragment now held in content_frame, which is how the tests tell broadcaster mode
     * from listener mode.
     */
    private static Fragment shown(RoomActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** A new user with a room of their own, opened by them. */
    private static RoomActivity openOwnRoom(String email, String name) {
        // Permissions are granted before launch so the owner can go live without a prompt. The two
        // tests that call open directly do not grant them, so their permission request stays
        // pending.
        AppHost.allowMicAndStorage();
        int owner = AppHost.signIn(email);
        // The room id is the owner's uid as a string, the same value that open is given.
        AppHost.backend.addRoom(String.valueOf(owner), name, owner);
        return open(String.valueOf(owner));
    }

    private static RoomActivity open(String roomId) {
        return AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", roomId));
    }

    @Test
    public void theOwnerGoesLiveAndAnotherUserJoinsFromTheHomePage() {
        RoomActivity hostScreen = openOwnRoom("host-j5@example.com", "Evening songs");
        AppHost.settle(500);
        assertTrue(shown(hostScreen) instanceof BroadcasterFragment);
        assertTrue(AppHost.texts(hostScreen.findViewById(R.id.content_frame)).contains("You are live"));

        AppHost.signIn("guest-j5@example.com");
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        // Home-list rows are matched by their title text; clicking the matching row starts the
        // next activity, which AppHost.next returns.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Evening songs".equals(((TextView) list.getChildAt(i).findViewById(R.id.text_view_title)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        RoomActivity guestScreen = (RoomActivity) AppHost.next();
        assertTrue(shown(guestScreen) instanceof ListenerFragment);
        LiveService service = (LiveService) AppHost.service(LiveService.class);
        // The foreground notification's title is the name of the joined room.
        assertEquals("Evening songs", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentTitle());

        // Back from a listener leaves without a dialog, and after settling the service is gone.
        guestScreen.onBackPressed();
        AppHost.settle(300);
        assertNull(AppHost.service(LiveService.class));
    }

    @Test
    public void theOwnersBackEndsTheLiveAfterConfirmation() {
        RoomActivity screen = openOwnRoom("ends-j5@example.com", "Short set");
        AppHost.settle(300);
        // The first back only shows the end-live dialog, so the screen keeps running.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle(500);
        assertTrue(screen.isFinishing());
        assertNull(AppHost.service(LiveService.class));
        // Ending the live also drops the room from the live rooms list, so each returned room's id
        // is checked against this one.
        for (Room live : ((LiveDataManager) App.getAppComponent().get(LiveDataManager.class, null)).getLiveRooms().blockingFirst()) {
            assertFalse(live.getId().equals(screen.room.getId()));
        }
    }

    @Test
    public void anOwnerWhoseMicIsStillAskedForEndsAndTheRoomCloses() {
        int owner = AppHost.signIn("early-j5@example.com");
        AppHost.backend.addRoom(String.valueOf(owner), "Early", owner);
        // Permissions were not granted, so the screen is still waiting on its permission request
        // when back is pressed. Ending must still finish it, and here that happens with no settle.
        RoomActivity screen = open(String.valueOf(owner));
        screen.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnknownRoomShowsTheErrorViewAndRetryShowsTheRoomOnceItExists() {
        AppHost.signIn("viewer-j5@example.com");
        RoomActivity screen = open("j5-sooner");
        // The second intent replaces the first room id. Neither room exists yet, so the load ends
        // in the error view.
        screen.onNewIntent(new Intent().putExtra("roomId", "j5-later"));
        AppHost.settle(300);
        View error = screen.findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());

        // Once the room exists, the error view's retry button reloads the current id and the
        // viewer gets the listener view.
        AppHost.backend.openRoom("j5-later", "Late show", 1);
        error.findViewById(R.id.button).performClick();
        AppHost.settle(300);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(shown(screen) instanceof ListenerFragment);
        // Finishing and then settling lets the room be left before the next test.
        screen.finish();
        AppHost.settle(100);
    }

    @Test
    public void theOwnerRefusingTheMicForGoodClosesTheRoomFromTheSettingsDialog() {
        int owner = AppHost.signIn("quiet-j5@example.com");
        AppHost.backend.addRoom(String.valueOf(owner), "Quiet", owner);
        RoomActivity screen = open(String.valueOf(owner));
        // Answers the screen's own last permission request with every requested permission denied,
        // using an array sized to that request.
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

        screen.onRequestPermissionsResult(123, asked, denied);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // In the dialog shown after the denial, the negative button closes the room.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        AppHost.settle(100);
        assertTrue(screen.isFinishing());
    }
}
