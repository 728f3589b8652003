/*
 * Drives the room screen's multi-host seats from both sides. Each test signs in, opens a room in
 * RoomActivity, and plays the other devices through VoiceEngine with RoomMember listeners, so the
 * call messages the app sends appear in a member's heard list and its seat changes appear in
 * speaking. The host tests open the user's own room and answer requests from the call list. The
 * listener tests open a room whose host uid belongs to another device and ask for a seat by
 * tapping the first seat row. AppHost.settle runs the main thread between steps. Two tests swap
 * RxJava's computation scheduler for a TestScheduler so the request timeout can be stepped
 * through.
 */
package fm.castbox.live.ui.room.multihost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import fm.castbox.live.ui.room.RoomActivity;
import fm.castbox.live.ui.room.plugins.call.RoomMultiCallPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.RoomMember;
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterFragment;
import live.stream.audio.voice.chat.cuddle.ui.live.listener.ListenerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import voice.engine.VoiceEngine;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MultiHostTest {

    /** The call messages a member heard. */
    private static List<String> calls(RoomMember member) {
        List<String> calls = new ArrayList<>();
        for (String message : member.heard) {
            // Other message types are dropped and arrival order is kept, so get(0) is the first
            // call message a member heard and get(1) is the second.
            if (message.contains("CB:Chatroom:Call")) {
                calls.add(message);
            }
        }
        return calls;
    }

    /**
     * Set by openOwnRoom or openRoomOf and read by the tests afterwards. Only openOwnRoom fills
     * live, the backend's map for the room, whose "seated" set the tests check as seats change.
     */
    private RoomActivity screen;
    private String roomId;
    private Map<String, Object> live;

    @After
    public void resetSchedulers() {
        // Undoes the TestScheduler handler some tests install, so a later test gets RxJava's real
        // schedulers.
        RxJavaPlugins.reset();
    }

    private static String call(int status, String roomId, int uid, String name) {
        // Builds the call message the other devices send. For example, call(2, roomId, 7, "Host")
        // carries status 2 from uid 7. Values go in unescaped, so names passed here hold no quotes
        // or backslashes.
        return "{\"message_type\":\"CB:Chatroom:Call\",\"status\":" + status + ",\"room_id\":\"" + roomId + "\",\"user_info\":{\"uid\":" + uid + ",\"name\":\"" + name + "\"}}";
    }

    private BroadcasterFragment openOwnRoom(String email) {
        AppHost.allowMicAndStorage();
        int owner = AppHost.signIn(email);
        // The room id is the owner's uid as text, which lets a test parse it back into the host's
        // uid.
        roomId = String.valueOf(owner);
        live = AppHost.backend.addRoom(roomId, "Seats", owner);
        screen = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", roomId));
        AppHost.settle(500);
        // The signed-in user owns this room, so the content frame holds the broadcaster fragment
        // rather than the listener one.
        return (BroadcasterFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private RecyclerView openCallList(BroadcasterFragment host) {
        screen.findViewById(R.id.call_list).performClick();
        AppHost.settle(100);
        // Tapping the call list button adds a child fragment tagged "call list", and its root view
        // is the RecyclerView of requests.
        return (RecyclerView) host.getChildFragmentManager().findFragmentByTag("call list").getView();
    }

    @Test
    public void theHostSeatsACallerHangsUpTheSeatAndARequesterWhoLeftDropsFromTheList() {
        BroadcasterFragment host = openOwnRoom("seats-j7@example.com");
        int hostUid = Integer.parseInt(roomId);
        RoomMember lee = new RoomMember();
        // Uid 88 joins the voice room and sends the host a status 1 request, which is the message
        // a listener's seat tap sends.
        VoiceEngine.join(roomId, 88, lee);
        VoiceEngine.send(roomId, 88, hostUid, call(1, roomId, 88, "Lee"));
        AppHost.settle(100);

        List<View> calls = AppHost.rows(openCallList(host));
        assertEquals(1, calls.size());
        calls.get(0).findViewById(R.id.accept).performClick();
        AppHost.settle(300);
        // Accepting answers the caller with status 2 and records uid 88 in the backend's seated
        // set.
        assertTrue(lee.heard.get(0).contains("\"status\":2"));
        assertTrue(((Set<?>) live.get("seated")).contains(88));

        // Once the accepted caller speaks, the seat shows the caller, the request leaves the call
        // list, and the multi-call count becomes 1.
        VoiceEngine.speak(roomId, 88, true);
        AppHost.settle(300);
        BroadcasterMultiHostFragment seats = (BroadcasterMultiHostFragment) host.getChildFragmentManager().findFragmentById(R.id.seats);
        assertEquals("Lee", seats.mAdapter.getData().get(0).getUserInfo().getName());
        assertEquals(0, host.mCallListAdapter.getData().size());
        RoomMultiCallPlugins ball = screen.findViewById(R.id.multi_call);
        assertEquals(1, ball.getMultiCallCount());

        // The host hangs up Lee from Lee's seat card; Lee's device goes off as it is told.
        AppHost.rows((RecyclerView) seats.getView()).get(0).performClick();
        AppHost.settle(100);
        ((AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("user info")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.settle(300);
        // The hang-up is the caller's second call message, status 4, and the backend drops uid 88
        // from the seated set.
        assertTrue(calls(lee).get(1).contains("\"status\":4"));
        assertFalse(((Set<?>) live.get("seated")).contains(88));
        // The caller's device goes silent, after which the seat card has no user and the
        // multi-call count returns to 0.
        VoiceEngine.speak(roomId, 88, false);
        AppHost.settle(300);
        assertNull(seats.mAdapter.getData().get(0).getUserInfo());
        assertEquals(0, ball.getMultiCallCount());

        // A second caller's request is listed, then removed once that caller leaves the voice room
        // without waiting for an answer.
        VoiceEngine.join(roomId, 89, new RoomMember());
        VoiceEngine.send(roomId, 89, hostUid, call(1, roomId, 89, "Mia"));
        AppHost.settle(100);
        assertEquals(1, host.mCallListAdapter.getData().size());
        VoiceEngine.leave(roomId, 89);
        AppHost.settle(100);
        assertEquals(0, host.mCallListAdapter.getData().size());
    }

    @Test
    public void theHostAcceptsOnlyWithAFreeSeat() {
        BroadcasterFragment host = openOwnRoom("full-j7@example.com");
        // Five speaking members fill the seats, so the later request arrives with none free.
        for (int uid = 1; uid <= 5; uid++) {
            VoiceEngine.join(roomId, uid, new RoomMember());
            VoiceEngine.speak(roomId, uid, true);
        }
        RoomMember late = new RoomMember();
        VoiceEngine.join(roomId, 88, late);
        VoiceEngine.send(roomId, 88, Integer.parseInt(roomId), call(1, roomId, 88, "Late"));
        AppHost.settle(300);

        AppHost.rows(openCallList(host)).get(0).findViewById(R.id.accept).performClick();
        AppHost.settle(100);
        // Accepting then only shows a toast: the request keeps status 1 and the caller hears
        // nothing.
        assertEquals(screen.getString(R.string.live_voice_call_multi_host_no_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.mCallListAdapter.getData().get(0).getCallContent().getStatus());
        assertTrue(late.heard.isEmpty());
    }

    /** A listener in a room whose host is on another device, that host's uid. */
    private ListenerFragment openRoomOf(int hostUid, RoomMember hostDevice, String email) {
        AppHost.allowMicAndStorage();
        AppHost.signIn(email);
        // For example, hostUid 7 gives room "seat-room-7". The host device joins and speaks before
        // the screen launches, so the room already has its host on a seat.
        roomId = "seat-room-" + hostUid;
        AppHost.backend.openRoom(roomId, "Open seats", hostUid);
        VoiceEngine.join(roomId, hostUid, hostDevice);
        VoiceEngine.speak(roomId, hostUid, true);
        screen = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", roomId));
        AppHost.settle(500);
        return (ListenerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private RecyclerView seatRow() {
        // The seats container's first child is the seat RecyclerView.
        return (RecyclerView) ((ViewGroup) screen.findViewById(R.id.seats)).getChildAt(0);
    }

    @Test
    public void aListenerAsksForASeatTakesItOnceAcceptedAndHangsUp() {
        RoomMember hostDevice = new RoomMember();
        ListenerFragment listener = openRoomOf(7, hostDevice, "guest-j7@example.com");
        AppHost.rows(seatRow()).get(0).performClick();
        AppHost.settle(100);
        assertTrue(calls(hostDevice).get(0).contains("\"status\":1"));

        // The host's status 2 reply is sent to the signed-in listener's uid. After that, the host
        // device hears the listener speaking and the seat holds the accepted call.
        int me = listener.mRootStore.getAccount().getUid();
        VoiceEngine.send(roomId, 7, me, call(2, roomId, 7, "Host"));
        AppHost.settle(100);
        assertTrue(hostDevice.speaking.contains(me));
        assertEquals(2, listener.mSeatAdapter.getData().get(0).getCallContent().getStatus());

        // Tapping one's own seat opens a confirm dialog, and its right button hangs up: status 4
        // is sent, the speaking ends and the seat empties.
        AppHost.rows(seatRow()).get(0).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.right_btn).performClick();
        AppHost.settle(100);
        assertTrue(calls(hostDevice).get(1).contains("\"status\":4"));
        assertTrue(!hostDevice.speaking.contains(me));
        assertNull(listener.mSeatAdapter.getData().get(0).getUserInfo());
    }

    @Test
    public void leavingWithAPendingRequestWithdrawsItAndNoRejectionFollows() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RoomMember hostDevice = new RoomMember();
        openRoomOf(11, hostDevice, "leaves-j7@example.com");
        AppHost.rows(seatRow()).get(0).performClick();
        AppHost.settle(100);
        // Finishing the screen with a request still pending lets the next settle destroy it, which
        // sends status 4 as the second call message.
        screen.finish();
        AppHost.settle(300);
        assertTrue(calls(hostDevice).get(1).contains("\"status\":4"));
        int toasts = ShadowToast.shownToastCount();
        // Stepping past the timeout after leaving adds no toast, so no rejection is shown for a
        // request already withdrawn.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppHost.settle(100);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void anUnansweredRequestIsWithdrawnWhenItTimesOutAndAnAcceptedOneIsNot() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RoomMember hostDevice = new RoomMember();
        ListenerFragment listener = openRoomOf(9, hostDevice, "waits-j7@example.com");
        AppHost.rows(seatRow()).get(0).performClick();
        // Advancing 30 seconds with no answer fires the timeout: status 4 is sent, the reject
        // toast shows and the seat is cleared.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppHost.settle(100);
        assertTrue(calls(hostDevice).get(1).contains("\"status\":4"));
        assertEquals(screen.getString(R.string.live_voice_call_multi_host_reject), ShadowToast.getTextOfLatestToast());
        assertNull(listener.mSeatAdapter.getData().get(0).getUserInfo());

        AppHost.rows(seatRow()).get(0).performClick();
        AppHost.settle(100);
        VoiceEngine.send(roomId, 9, listener.mRootStore.getAccount().getUid(), call(2, roomId, 9, "Host"));
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppHost.settle(100);
        // The three call messages are the first request, its withdrawal and the second request;
        // the accepted request sends no withdrawal, and its status stays 2.
        assertEquals(3, calls(hostDevice).size());
        assertEquals(2, listener.mSeatAdapter.getData().get(0).getCallContent().getStatus());
    }
}
