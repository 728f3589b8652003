/*
 * Covers RoomSetupActivity, the form where a signed-in user names a room, writes a notice, and
 * picks a tag, a cover photo and a background before starting to broadcast. Starting hands off to
 * RoomActivity, where BroadcasterFragment holds the saved room, and the home list then shows that
 * room. The helpers chain together: open grants permissions and signs in, tap waits out the form's
 * click guard, and pickTag and pickCover open the tag dialog and the photo picker through tap.
 * Other tests check the field limits, the offline path, and a form filled in from the user's
 * existing room.
 */
package fm.castbox.live.ui.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterFragment;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RoomSetupActivityTest {

    private static RoomSetupActivity open(String email) {
        AppHost.allowMicAndStorage();
        AppHost.signIn(email);
        return AppHost.launch(RoomSetupActivity.class, new Intent());
    }

    /** A tap, after the form's one-tap-a-second guard has let go. */
    private static void tap(View view) {
        AppHost.settle(1000);
        view.performClick();
    }

    /**
     * Lays the list out in a 720x1200 box so its children exist, then clicks either the row at
     * position or the child with id view inside it. A view of 0 means the row itself.
     */
    private static void click(RecyclerView list, int position, int view) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1200);
        View item = list.getChildAt(position);
        (view == 0 ? item : item.findViewById(view)).performClick();
    }

    /** Picks a photo and crops it. */
    private static void pickCover(RoomSetupActivity setup) throws IOException {
        tap(setup.findViewById(R.id.pic));
        AppHost.pickPhoto(setup);
    }

    private static void pickTag(RoomSetupActivity setup, int position) {
        tap(setup.findViewById(R.id.tagView));
        MaterialDialog tags = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Tag rows are clicked by position. Position 1 gives the "Music" tag checked below, and
        // position 0 is used where the tag does not matter.
        click(tags.getRecyclerView(), position, 0);
    }

    @Test
    public void startingTheFilledFormLandsInTheNewRoomAsItsBroadcasterAndListsIt() throws IOException {
        RoomSetupActivity setup = open("setup-j10@example.com");
        ((EditText) setup.findViewById(R.id.live_name)).setText("Jazz night");
        ((EditText) setup.findViewById(R.id.live_desc)).setText("Slow tunes");
        pickTag(setup, 1);
        pickCover(setup);
        // Position 2 in the background list gives the green room theme asset asserted below.
        click(setup.findViewById(R.id.img_list), 2, R.id.pic);
        tap(setup.findViewById(R.id.buttonConfirm));
        // The upload and room creation take time before RoomActivity starts, which is why this
        // settle is long.
        AppHost.settle(1000);

        RoomActivity room = (RoomActivity) AppHost.next();
        BroadcasterFragment broadcaster = (BroadcasterFragment) room.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(AppHost.texts(broadcaster.getView()).contains("You are live"));
        assertEquals("Jazz night", broadcaster.mRoom.getName());
        assertEquals("Music", broadcaster.mRoom.getTag());
        assertEquals("file:///android_asset/room_theme_green.png", broadcaster.mRoom.getBackgroundUrl());
        // The cropped cover is uploaded, so the room keeps a URL under the backend's files path
        // instead of the local image.
        assertTrue(broadcaster.mRoom.getCoverUrl().startsWith(AppHost.backend.url() + "files/"));

        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        // Launching the home screen confirms that the new room is listed there.
        assertTrue(AppHost.texts(main.findViewById(R.id.recyclerView)).contains("Jazz night"));
        room.finish();
        AppHost.settle(100);
    }

    @Test
    public void nameAndNoticeAreCappedAndCountedAndStartWantsAName() throws IOException {
        RoomSetupActivity setup = open("limits-j10@example.com");
        EditText name = setup.findViewById(R.id.live_name);
        EditText notice = setup.findViewById(R.id.live_desc);
        // A 40-character name and a 250-character notice are typed in. The fields cap them at 30
        // and 200, and both counters read full.
        name.setText(new String(new char[40]).replace('\0', 'n'));
        notice.setText(new String(new char[250]).replace('\0', 'd'));
        assertEquals(30, name.length());
        assertEquals("30/30", ((TextView) setup.findViewById(R.id.live_name_count)).getText().toString());
        assertEquals("200/200", ((TextView) setup.findViewById(R.id.live_desc_count)).getText().toString());

        pickTag(setup, 0);
        pickCover(setup);
        // A name of only spaces counts as empty and disables start, while a single letter enables
        // it again. Tag and cover are picked first so that only the name decides.
        name.setText("  ");
        AppHost.settle(100);
        assertFalse(setup.findViewById(R.id.buttonConfirm).isEnabled());
        name.setText("A");
        AppHost.settle(100);
        assertTrue(setup.findViewById(R.id.buttonConfirm).isEnabled());
    }

    @Test
    public void withoutANetworkStartOnlySaysSo() {
        RoomSetupActivity setup = open("offline-j10@example.com");
        ((EditText) setup.findViewById(R.id.live_name)).setText("Offline");
        // With no active network, start shows the error toast instead of creating a room.
        shadowOf((ConnectivityManager) setup.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(setup.findViewById(R.id.buttonConfirm));
        assertEquals(setup.getString(R.string.discovery_error_msg), ShadowToast.getTextOfLatestToast());
        AppHost.settle(300);
        // Drains every started intent and checks that none of them is RoomActivity.
        for (Intent started = shadowOf(setup).getNextStartedActivity(); started != null; started = shadowOf(setup).getNextStartedActivity()) {
            assertFalse(RoomActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void anExistingRoomIsFilledInAndUpdated() {
        AppHost.allowMicAndStorage();
        int owner = AppHost.signIn("again-j10@example.com");
        // addRoom returns the room's stored fields. The cover URL and tag set on that map here are
        // what the form loads, as the checks below show.
        Map<String, Object> saved = AppHost.backend.addRoom(String.valueOf(owner), "Old name", owner);
        saved.put("cover_url", AppHost.backend.url() + "files/none");
        saved.put("tag", "Chat");
        // The screen is launched with no extras, yet it finds the user's room and fills in the
        // name.
        RoomSetupActivity setup = AppHost.launch(RoomSetupActivity.class, new Intent());
        EditText name = setup.findViewById(R.id.live_name);
        assertEquals("Old name", name.getText().toString());

        name.setText("New name");
        tap(setup.findViewById(R.id.buttonConfirm));
        AppHost.settle(1000);
        RoomActivity room = (RoomActivity) AppHost.next();
        BroadcasterFragment broadcaster = (BroadcasterFragment) room.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The update keeps the room id (the owner's uid) and the tag, while taking the new name.
        assertEquals(String.valueOf(owner), broadcaster.mRoom.getId());
        assertEquals("New name", broadcaster.mRoom.getName());
        assertEquals("Chat", broadcaster.mRoom.getTag());
        room.finish();
        AppHost.settle(100);
    }
}
