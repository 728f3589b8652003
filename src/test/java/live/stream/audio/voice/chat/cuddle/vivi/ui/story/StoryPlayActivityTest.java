/*
 * Opens StoryPlayActivity through open(), which passes uid, video_url and source "profile" as
 * extras and settles 300 ms, and reads the tips dialog's views through tip(). The first test
 * covers playing and deleting one's own stories. The second covers the call button on someone
 * else's story: no coins, enough coins, a blocked caller, and a uid with no user, each checked by
 * the tip shown or the call document written.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.model.account.Account;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class StoryPlayActivityTest {

    private static StoryPlayActivity open(int uid, String video) {
        StoryPlayActivity screen = AppHost.launch(StoryPlayActivity.class,
                new Intent().putExtra("uid", String.valueOf(uid)).putExtra("video_url", video).putExtra("source", "profile"));
        AppHost.settle(300);
        return screen;
    }

    private static TextView tip(StoryPlayActivity screen, int id) {
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TipsDialogFragment")).getView().findViewById(id);
    }

    @Test
    public void aUsersStoryLoopsWithTheirNameAndDeletingOneOfOnesOwnKeepsTheRest() {
        int uid = AppHost.signIn("teller-j23@example.com");
        // With no videos on the backend yet, confirming a delete just closes the dialog.
        StoryPlayActivity empty = open(uid, "file:///a.mp4");
        empty.findViewById(R.id.ivDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Signing in again reloads the account, so the store holds the two videos just set.
        AppHost.backend.setVideos(uid, "file:///a.mp4", "file:///b.mp4");
        AppHost.signIn("teller-j23@example.com");
        StoryPlayActivity screen = open(uid, "file:///a.mp4");
        // The name shown is the part of the sign-in e-mail before the @, followed by ", ".
        assertTrue(((TextView) screen.findViewById(R.id.tvName)).getText().toString().startsWith("teller-j23, "));
        Player player = ((PlayerView) screen.findViewById(R.id.videoView)).getPlayer();
        assertEquals(Player.REPEAT_MODE_ONE, ((com.google.android.exoplayer2.SimpleExoPlayer) player).getRepeatMode());
        // REPEAT_MODE_ONE keeps replaying the one video, and the call button is hidden on one's
        // own story.
        assertEquals(View.GONE, screen.findViewById(R.id.ivCall).getVisibility());

        screen.findViewById(R.id.ivDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the playing video removes only that one, leaves the other, and closes the
        // screen.
        AppHost.settle(500);
        Account account = ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount();
        assertEquals(1, account.getVideos().size());
        assertEquals("file:///b.mp4", account.getVideos().get(0).getVideo());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callingFromAStoryRingsTheUserOrTellsWhyNot() {
        int blocker = AppHost.signIn("blocker-j23@example.com");
        int callee = AppHost.signIn("callee-j23@example.com");
        // The caller is signed in last, so the app acts as the caller.
        int caller = AppHost.signIn("caller-j23@example.com");
        // The caller is entered on the blocker's list with the flag true, which is what makes
        // calling the blocker show tips_block below.
        AppHost.backend.addToRoomList(blocker, caller, true);
        StoryPlayActivity screen = open(callee, "file:///c.mp4");
        screen.findViewById(R.id.ivCall).performClick();
        AppHost.settle(300);
        // With a balance of 0, calling shows a tip instead of ringing, and OK closes it.
        assertEquals("You have 0 coins", tip(screen, R.id.tvTitle).getText().toString());
        assertEquals("60", tip(screen, R.id.tvSecond).getText().toString());
        tip(screen, R.id.btnOk).performClick();
        AppHost.settle(100);

        // With 100 coins, the call writes the callee's document at status 1 with the caller's
        // name, and no tip appears.
        AppHost.backend.setBalance(caller, 100, 0);
        screen.findViewById(R.id.ivCall).performClick();
        AppHost.settle(300);
        Map<?, ?> ringing = (Map<?, ?>) FirebaseFirestore.getInstance().collection("users").document(String.valueOf(callee))
                .collection("video_call").document("video_call").get().getResult().get("video_call");
        assertEquals(1, ((Number) ringing.get("status")).intValue());
        assertEquals("caller-j23", ringing.get("op_name"));
        assertFalse(screen.getSupportFragmentManager().findFragmentByTag("TipsDialogFragment") != null);

        screen = open(blocker, "file:///d.mp4");
        screen.findViewById(R.id.ivCall).performClick();
        AppHost.settle(300);
        assertEquals(screen.getString(R.string.tips_block), tip(screen, R.id.tvTitle).getText().toString());

        // uid 424242 has no account, so the title is user_not_available formatted with an empty
        // name.
        screen = open(424242, "file:///e.mp4");
        screen.findViewById(R.id.ivCall).performClick();
        AppHost.settle(300);
        assertEquals(String.format(screen.getString(R.string.user_not_available), ""), tip(screen, R.id.tvTitle).getText().toString());
    }
}
