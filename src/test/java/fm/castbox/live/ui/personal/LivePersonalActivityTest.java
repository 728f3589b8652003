/*
 * Checks LivePersonalActivity, the profile screen opened with a "uid" extra, against data seeded
 * in the test backend and in Firestore. The open helper settles briefly after launch so the
 * profile loads finish before any view is read; text and visibility each read one view by id. One
 * test seeds a host with an open room, a gift, a badge and a follower, then unfollows through a
 * confirmation dialog. The other opens a uid that has no user yet and recovers through the retry
 * button.
 */
package fm.castbox.live.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.live.data.LiveDataManager;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LivePersonalActivityTest {

    private static LivePersonalActivity open(int uid) {
        LivePersonalActivity screen = AppHost.launch(LivePersonalActivity.class, new Intent().putExtra("uid", uid));
        AppHost.settle(300);
        return screen;
    }

    private static String text(LivePersonalActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int visibility(LivePersonalActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void aHostsProfileShowsItsCountsFansRoomAndBadgeAndCanBeUnfollowed() {
        // The fan's 500-coin gift to the host is what later shows as the host's top gifter row.
        int fan = AppHost.signIn("fan-j12p@example.com");
        int host = AppHost.signIn("host-j12p@example.com");
        AppHost.backend.openRoom(String.valueOf(host), "Night owls", host);
        AppHost.backend.giveGift(fan, host, 500);
        // A product document with category 2, plus the host's in_use_badge_pid pointing at it, is
        // what makes the badge view visible.
        FirebaseFirestore.getInstance().collection("products").document("71").set(Map.of("pid", 71, "category", 2, "resource", "file:///android_asset/system_chat_team.png"));
        FirebaseFirestore.getInstance().collection("users").document(String.valueOf(host)).set(Map.of("in_use_badge_pid", 71));
        AppHost.signIn("viewer-j12p@example.com");
        ((LiveDataManager) App.getAppComponent().get(LiveDataManager.class, null)).follow(host).blockingFirst();

        LivePersonalActivity profile = open(host);
        assertEquals("host-j12p", text(profile, R.id.name));
        // There is one follower, the viewer signed in just above, and the host follows no one.
        assertEquals("1 followers · 0 following", text(profile, R.id.follow_counts));
        assertEquals("Night owls", text(profile, R.id.room_name));
        assertEquals(View.VISIBLE, visibility(profile, R.id.live_status));
        assertEquals("Lv 2 fan-j12p", text(profile, R.id.level1));
        // With only one gifter, the second gifter area stays hidden.
        assertEquals(View.GONE, visibility(profile, R.id.top2Area));
        assertEquals(View.VISIBLE, visibility(profile, R.id.badge));

        // Unfollowing asks for confirmation first, and only the positive dialog button carries it
        // out. A fresh screen is then opened so the reloaded counts can be read.
        profile.findViewById(R.id.unfollow).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle(300);
        LivePersonalActivity again = open(host);
        assertEquals(View.GONE, visibility(again, R.id.unfollow));
        assertEquals("0 followers · 0 following", text(again, R.id.follow_counts));
    }

    @Test
    public void aProfileThatFailsToLoadShowsRetryWhichLoadsItOnceItExists() {
        int viewer = AppHost.signIn("early-j12p@example.com");
        // No user holds viewer + 1 yet, so the load fails into the error state with its retry
        // button.
        LivePersonalActivity profile = open(viewer + 1);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.multiStateView).findViewById(R.id.button).getVisibility());

        // This sign-in takes uid viewer + 1, so retry now finds the profile, whose name comes from
        // the email's local part.
        AppHost.signIn("late-j12p@example.com");
        profile.findViewById(R.id.button).performClick();
        AppHost.settle(300);
        assertEquals("late-j12p", text(profile, R.id.name));
    }
}
