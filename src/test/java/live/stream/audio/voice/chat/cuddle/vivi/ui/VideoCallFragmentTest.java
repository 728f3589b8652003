package live.stream.audio.voice.chat.cuddle.vivi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.audio.radio.podcast.ui.main.MainActivity;
import fm.castbox.live.ui.coin.MyLiveCoinActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.HashMap;
import java.util.Map;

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

    private static Map<String, Object> call(int uid, int opUid, int myStatus, long invitedMsAgo) {
        Map<String, Object> call = new HashMap<>(Map.of("vid", "v1", "uid", String.valueOf(uid), "op_uid", String.valueOf(opUid), "is_pay_uid", myStatus == 2,
                "op_name", myStatus == 2 ? "Max" : "Eve", "op_age", 24, "gender", 2, "time_price", 60, "my_status", myStatus, "status", 1));
        call.put("invite_time", String.valueOf(System.currentTimeMillis() - invitedMsAgo));
        call.put("wait_seconds", 60);
        return Map.of("video_call", call);
    }

    /** Eve, who has these coins, calls this user, who is on the home screen. */
    private void ring(String email, long coins, long invitedMsAgo) {
        caller = AppHost.signIn("eve-" + email);
        AppHost.backend.setBalance(caller, coins, 0);
        callee = AppHost.signIn(email);
        screen = AppHost.launch(MainActivity.class, new Intent());
        callDocument(caller).set(call(caller, callee, 2, invitedMsAgo));
        callDocument(callee).set(call(callee, caller, 0, invitedMsAgo));
        AppHost.settle(300);
    }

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
        assertEquals("You earn 30 diamonds a minute", ((TextView) view.findViewById(R.id.tvTips)).getText().toString());

        view.findViewById(R.id.tvAccept).performClick();
        AppHost.settle(500);
        assertEquals(5, status(callee));
        assertEquals(5, status(caller));
        assertEquals(VideoChatActivity.class, AppHost.next().getClass());
        assertNull(ringing());
    }

    @Test
    public void rejectEndsTheCallForBothAndACallerShortOfCoinsSendsToTheCoinStore() {
        ring("reject-j23@example.com", 100, 0);
        View view = ringing().getView();
        view.findViewById(R.id.tvReject).performClick();
        AppHost.settle(500);
        assertEquals(2, status(callee));
        assertEquals(2, status(caller));
        assertNull(ringing());

        ring("short-j23@example.com", 10, 0);
        ringing().getView().findViewById(R.id.tvAccept).performClick();
        AppHost.settle(500);
        assertEquals(1, status(callee));
        assertEquals(MyLiveCoinActivity.class, AppHost.next().getClass());
    }

    @Test
    public void aCallNotAnsweredInTimeTimesOutAndOneTheCallerEndsShowsWhyUntilOk() {
        ring("late-j23@example.com", 100, 61_000);
        AppHost.settle(500);
        assertEquals(3, status(callee));
        assertNull(ringing());

        ring("hungup-j23@example.com", 100, 0);
        Map<String, Object> cancelled = new HashMap<>((Map<String, Object>) call(callee, caller, 0, 0).get("video_call"));
        cancelled.put("status", 4);
        callDocument(callee).set(Map.of("video_call", cancelled));
        AppHost.settle(200);
        DialogFragment tips = (DialogFragment) ringing().getChildFragmentManager().findFragmentByTag("TipsDialogFragment");
        assertEquals(screen.getString(R.string.tips_cancel), ((TextView) tips.getView().findViewById(R.id.tvTitle)).getText().toString());
        tips.getView().findViewById(R.id.btnOk).performClick();
        AppHost.settle(200);
        assertNull(ringing());
    }
}
