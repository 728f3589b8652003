/*
 * Tests the incoming video-call dialog, driven by the Firestore call documents at
 * users/<uid>/video_call/video_call. ring() writes a mirrored pair of these documents while the
 * callee is signed in on the home screen, and the home screen then shows the dialog tagged
 * video_call. Tests click the dialog's buttons or rewrite the callee's document with moveTo(),
 * then read back either side's status with status(). ring() sets screen, callee and caller, so it
 * must run before ringing(), moveTo() and tipUntilOk().
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.audio.radio.podcast.data.store.RootStore;
import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import fm.castbox.live.ui.room.RoomActivity;
import fm.castbox.live.ui.coin.MyLiveCoinActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class VideoCallFragmentTest {

    private MainActivity screen;
    private int callee;
    private int caller;

    private static DocumentReference callDocument(int uid) {
        return FirebaseFirestore.getInstance().collection("users").document(String.valueOf(uid)).collection("video_call").document("video_call");
    }

    /**
     * Builds one side's document, where uid is that side and opUid the other. myStatus 2 marks the
     * paying side: is_pay_uid is true and the other side's name differs. invite_time is now minus
     * invitedMsAgo, in milliseconds, as a string. Map.of takes at most ten pairs, so the last two
     * fields are put afterwards.
     */
    private static Map<String, Object> call(int uid, int opUid, int myStatus, long invitedMsAgo) {
        Map<String, Object> call = new HashMap<>(Map.of("vid", "v1", "uid", String.valueOf(uid), "op_uid", String.valueOf(opUid), "is_pay_uid", myStatus == 2,
                "op_name", myStatus == 2 ? "Max" : "Eve", "op_age", 24, "gender", 2, "time_price", 60, "my_status", myStatus, "status", 1));
        call.put("invite_time", String.valueOf(System.currentTimeMillis() - invitedMsAgo));
        call.put("wait_seconds", 60);
        return Map.of("video_call", call);
    }

    /** Eve, who has these coins, calls this user, who is on the home screen. */
    private void ring(String email, long coins, long invitedMsAgo) {
        // The caller is signed in first, only to get its uid and set its balance. The callee is
        // signed in last, so the app runs as the one being called.
        caller = AppHost.signIn("eve-" + email);
        AppHost.backend.setBalance(caller, coins, 0);
        callee = AppHost.signIn(email);
        screen = AppHost.launch(MainActivity.class, new Intent());
        // Both documents start at status 1, with the caller's side paying.
        callDocument(caller).set(call(caller, callee, 2, invitedMsAgo));
        callDocument(callee).set(call(callee, caller, 0, invitedMsAgo));
        AppHost.settle(300);
    }

    /**
     * Returns null once the dialog is dismissed.
     */
    private DialogFragment ringing() {
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("video_call");
    }

    private static int status(int uid) {
        return ((Number) ((Map<?, ?>) callDocument(uid).get().getResult().get("video_call")).get("status")).intValue();
    }

    @Test
    public void aRingingCallShowsTheCallerAndEarningsAndAcceptingEntersTheCall() {
        ring("answer-j23@example.com", 100, 0);
        View view = ringing().getView();
        assertEquals("Eve,24", ((TextView) view.findViewById(R.id.tvNameAndAge)).getText().toString());
        // With time_price 60 in the documents, the tip reads 30 diamonds a minute.
        assertEquals("You earn 30 diamonds a minute", ((TextView) view.findViewById(R.id.tvTips)).getText().toString());

        // Accepting puts status 5 on both documents, opens VideoChatActivity and dismisses the
        // dialog.
        view.findViewById(R.id.tvAccept).performClick();
        AppHost.settle(500);
        assertEquals(5, status(callee));
        assertEquals(5, status(caller));
        assertEquals(VideoChatActivity.class, AppHost.next().getClass());
        assertNull(ringing());

        // After a call, a new dialog can be shown again under the same tag and gets a view.
        VideoCallFragment.Companion.newInstance("r1", String.valueOf(caller)).show(screen.getSupportFragmentManager(), "video_call");
        AppHost.settle(100);
        assertNotNull(ringing().getView());
    }

    @Test
    public void rejectEndsTheCallForBothAndACallerShortOfCoinsSendsToTheCoinStore() {
        ring("reject-j23@example.com", 100, 0);
        View view = ringing().getView();
        view.findViewById(R.id.tvReject).performClick();
        AppHost.settle(500);
        // Rejecting puts status 2 on both sides.
        assertEquals(2, status(callee));
        assertEquals(2, status(caller));
        assertNull(ringing());

        // A second ring() signs in new users and relaunches the home screen, replacing screen. The
        // caller's balance is 10 against a time_price of 60. Accepting then leaves status at 1 and
        // opens the coin store.
        ring("short-j23@example.com", 10, 0);
        ringing().getView().findViewById(R.id.tvAccept).performClick();
        AppHost.settle(500);
        assertEquals(1, status(callee));
        assertEquals(MyLiveCoinActivity.class, AppHost.next().getClass());
    }

    /** This user's call document says that the call, in which they pay or not, is now in that state. */
    @SuppressWarnings("unchecked")
    private void moveTo(int myStatus, int status) {
        // Only the callee's document changes. It is rebuilt with the chosen my_status and an
        // invite time of now, then its status is overridden.
        Map<String, Object> moved = new HashMap<>((Map<String, Object>) call(callee, caller, myStatus, 0).get("video_call"));
        moved.put("status", status);
        callDocument(callee).set(Map.of("video_call", moved));
        AppHost.settle(200);
    }

    private void tipUntilOk(int title) {
        // The tip is a child fragment of the call dialog. Its title must match the given string,
        // and tapping OK must close the call dialog too.
        DialogFragment tips = (DialogFragment) ringing().getChildFragmentManager().findFragmentByTag("TipsDialogFragment");
        assertEquals(screen.getString(title), ((TextView) tips.getView().findViewById(R.id.tvTitle)).getText().toString());
        tips.getView().findViewById(R.id.btnOk).performClick();
        AppHost.settle(200);
        assertNull(ringing());
    }

    @Test
    public void aCallNotAnsweredInTimeClosesBothSidesAndOneTheCallerEndsShowsWhyUntilOk() {
        // Invited 61 000 ms ago, past wait_seconds of 60, so after the settle the callee's status
        // is 3 and no dialog is left.
        ring("late-j23@example.com", 100, 61_000);
        AppHost.settle(500);
        assertEquals(3, status(callee));
        assertNull(ringing());

        // The other side timed out first: the one called closes at once, the caller after the tip.
        ring("first-j23@example.com", 100, 0);
        moveTo(0, 3);
        assertNull(ringing());
        // Moving back to status 1 as the paying side brings the dialog back, so tipUntilOk has a
        // dialog to read when status 3 arrives.
        moveTo(2, 1);
        moveTo(2, 3);
        tipUntilOk(R.string.tips_time_out);

        ring("hungup-j23@example.com", 100, 0);
        // Status 4 on the side that is not paying shows the tips_cancel tip.
        moveTo(0, 4);
        tipUntilOk(R.string.tips_cancel);
    }

    /** What the caller's device asks the backend, signed in with its token. */
    private static String asCaller(String token, String path, String form) throws IOException {
        // Posts the form as application/x-www-form-urlencoded with the token in X-Access-Token and
        // returns the body text. try-with-resources closes the response.
        Request request = new Request.Builder().url(AppHost.backend.url() + path).header("X-Access-Token", token)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void aCallFromAStoryRingsOverTheRoomWithTheCallersAgeAndAfterTheCallBothCanCallAgain() throws IOException {
        caller = AppHost.signIn("eve-story-j23@example.com");
        // The caller's token is read while the caller is still the signed-in account; signing in
        // the callee next replaces that account.
        String eve = ((RootStore) App.getAppComponent().get(RootStore.class, null)).getAccount().getAccessToken();
        // The birthday is compared below with Period.between to today, so the expected age stays
        // right whatever the run date.
        asCaller(eve, "account/update", "birthday=20000101&gender=2");
        AppHost.backend.setBalance(caller, 200, 0);
        callee = AppHost.signIn("story-j23@example.com");
        AppHost.backend.openRoom("story-j23", "Stories", 1);
        AppHost.launch(MainActivity.class, new Intent());
        // The room is launched over the home screen, so the dialog is looked up in the room
        // screen's fragment manager.
        RoomActivity room = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", "story-j23"));
        String invite = "vivi/call/invite?uid=" + callee + "&source=story";
        assertTrue(asCaller(eve, invite, "").contains("\"code\":0"));
        AppHost.settle(300);

        View view = ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("video_call")).getView();
        assertEquals("eve-story-j23," + Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears(),
                ((TextView) view.findViewById(R.id.tvNameAndAge)).getText().toString());
        assertEquals("You earn 30 diamonds a minute", ((TextView) view.findViewById(R.id.tvTips)).getText().toString());
        view.findViewById(R.id.tvAccept).performClick();
        AppHost.settle(500);
        // Finishing the chat screen ends the call. A second invite then answering with code 0
        // shows that the call no longer blocks a new one.
        AppHost.next().finish();
        AppHost.settle(500);
        assertTrue(asCaller(eve, invite, "").contains("\"code\":0"));
    }
}
