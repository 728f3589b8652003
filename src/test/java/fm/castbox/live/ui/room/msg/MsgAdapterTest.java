/*
 * Exercises MsgAdapter, the chat list of RoomActivity, by joining extra members through
 * VoiceEngine and sending raw JSON messages whose message_type picks the kind of row. The bob
 * member, joined as uid 77, records every message it hears in its heard list, so tests can check
 * both what the chat shows and what reached another member. The tests cover text, gift and whisper
 * messages, the copy menu, name taps, the share row for listeners, and whisper refusal with no
 * coins or on a frozen account. rows returns the laid-out rows of chat_list, and msg reads a row's
 * message text.
 */
package fm.castbox.live.ui.room.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.live.ui.room.RoomActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.RoomMember;
import live.stream.audio.voice.chat.cuddle.ui.gift.AccountFrozenDialog;
import live.stream.audio.voice.chat.cuddle.ui.live.broadcaster.BroadcasterFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import voice.engine.VoiceEngine;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MsgAdapterTest {

    /**
     * Set by the helper or test that launches a room, and read by rows and bobSays, so a room must
     * be open before either of those is called.
     */
    private RoomActivity screen;
    private String roomId;
    private final RoomMember bob = new RoomMember();

    /**
     * The owner's coin balance is set before the room opens, which lets whisper tests control
     * whether a paid whisper is affordable. bob joins as uid 77 only after the screen has settled.
     */
    private BroadcasterFragment openOwnRoomWithBob(String email, long coins) {
        AppHost.allowMicAndStorage();
        int owner = AppHost.signIn(email);
        AppHost.backend.setBalance(owner, coins, 0);
        roomId = String.valueOf(owner);
        AppHost.backend.addRoom(roomId, "Chat night", owner);
        screen = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", roomId));
        AppHost.settle(500);
        VoiceEngine.join(roomId, 77, bob);
        return (BroadcasterFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void bobSays(String text) {
        // The text goes into the JSON unescaped, so it must not contain quotes or backslashes.
        VoiceEngine.send(roomId, 77, 0, "{\"message_type\":\"CB:Chatroom:Text\",\"text\":\"" + text + "\",\"user_info\":{\"uid\":77,\"name\":\"Bob\"}}");
    }

    /** The chat rows as laid out, their texts. */
    private List<View> rows() {
        return AppHost.rows(screen.findViewById(R.id.chat_list));
    }

    private static String msg(View row) {
        return ((TextView) row.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void sentTextReachesBothMembersGiftsShowAsGiftLinesAndCopyTakesTheText() {
        openOwnRoomWithBob("chat-j6@example.com", 0);
        ((TextView) screen.findViewById(R.id.chat_input)).setText("Hello room");
        screen.findViewById(R.id.chat_send).performClick();
        bobSays("Hi host");
        FirebaseFirestore.getInstance().collection("products").document("5").set(Map.of("pid", 5, "category", 3, "name", "Rose", "thumbnail", ""));
        AppHost.settle(100);
        // A separate member, uid 99999, sends the gift, while the message's user_info names the
        // giver; the later row for Cid shows that the row's name comes from user_info.
        VoiceEngine.join(roomId, 99999, new RoomMember());
        VoiceEngine.send(roomId, 99999, 0, "{\"message_type\":\"CB:Chatroom:Gift\",\"pid\":5,\"count\":3,\"to_user_name\":\"Ann\",\"user_info\":{\"uid\":77,\"name\":\"Bob\"}}");
        AppHost.settle(100);

        List<View> rows = rows();
        // There are four rows: one row before the chat messages, then the owner's text, the
        // member's reply, and the gift line.
        assertEquals(4, rows.size());
        assertEquals("Hello room", msg(rows.get(1)));
        assertTrue(bob.heard.get(0).contains("Hello room"));
        assertEquals("Bob", ((TextView) rows.get(2).findViewById(R.id.name)).getText().toString());
        assertEquals("Hi host", msg(rows.get(2)));
        // The gift line is built from the Firestore product with pid 5, using its name, the count
        // 3 and the recipient's name.
        assertEquals("sent Rose  x3 to Ann", msg(rows.get(3)));

        // Long-pressing a message opens the adapter's copy menu, and tapping its bubble copies
        // that message to the clipboard.
        rows.get(1).findViewById(R.id.msg).performLongClick();
        MsgAdapter adapter = (MsgAdapter) ((RecyclerView) screen.findViewById(R.id.chat_list)).getAdapter();
        adapter.getMCopyMenu().getContentView().findViewById(R.id.bubble_text_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello room", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping a sender's name opens the next activity for that sender's uid.
        rows.get(2).findViewById(R.id.name).performClick();
        assertEquals(77, AppHost.next().getIntent().getIntExtra("uid", 0));

        // A gift whose pid has no product and which has no count still adds a row, named from its
        // user_info.
        VoiceEngine.send(roomId, 99999, 0, "{\"message_type\":\"CB:Chatroom:Gift\",\"pid\":9,\"user_info\":{\"uid\":78,\"name\":\"Cid\"}}");
        AppHost.settle(100);
        assertEquals("Cid", ((TextView) rows().get(4).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aListenerIsOfferedTheShareRowWhoseTapsOpenTheChooserAndTellTheRoomOnceInFiveMinutes() {
        int host = AppHost.signIn("share-host-j6@example.com");
        // The room belongs to another user and is already open, so the viewer who signs in next
        // joins as a listener.
        roomId = "share-" + host;
        AppHost.backend.openRoom(roomId, "Chat night", host);
        AppHost.signIn("share-j6@example.com");
        screen = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", roomId));
        VoiceEngine.join(roomId, 77, bob);
        // For a listener, row 1 is the share prompt.
        View share = rows().get(1);
        assertEquals(screen.getString(R.string.live_room_msg_share_other), msg(share));

        share.findViewById(R.id.share_icon).performClick();
        // The share icon starts a chooser intent on the application.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        share.findViewById(R.id.msg).performClick();
        // Across both taps, only one share message reaches the room.
        long shares = bob.heard.stream().filter(m -> m.contains("CB:Chatroom:Share")).count();
        assertEquals(1, shares);
    }

    /** Bob's row's name, long-pressed, opens the whisper box to Bob; the text is sent from it. */
    private void whisperToBob(BroadcasterFragment host, String text) {
        // The member speaks first so that row 1 is their message and its name can be long-pressed.
        bobSays("whisper to me");
        AppHost.settle(100);
        rows().get(1).findViewById(R.id.name).performLongClick();
        View box = screen.findViewById(R.id.input_whisper);
        assertEquals(View.VISIBLE, box.getVisibility());
        ((TextView) ((android.view.ViewGroup) box).getChildAt(0)).setText(text);
        ((android.view.ViewGroup) box).getChildAt(1).performClick();
        AppHost.settle(500);
        // Runs main-looper tasks posted up to 300 ms ahead, so they complete before the checks.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aWhisperIsPaidThenSentOnlyToItsUserAndRefusedWithoutCoinsOrOnAFrozenAccount() {
        // A balance of 1 coin pays for exactly one whisper: the first is sent and the second is
        // refused.
        BroadcasterFragment host = openOwnRoomWithBob("whisper-j6@example.com", 1);
        whisperToBob(host, "psst");
        assertTrue(bob.heard.stream().anyMatch(m -> m.contains("CB:Chatroom:Whisper") && m.contains("psst")));
        assertEquals(screen.getString(R.string.live_whisper_sent), ShadowToast.getTextOfLatestToast());

        whisperToBob(host, "again");
        assertEquals(screen.getString(R.string.toast_whisper_coin_no), ShadowToast.getTextOfLatestToast());
        assertTrue(bob.heard.stream().noneMatch(m -> m.contains("again")));

        // The room id is the owner's uid, so it names the account to freeze. The balance is topped
        // up to 3 so that only the freeze can refuse the whisper.
        int owner = Integer.parseInt(roomId);
        AppHost.backend.frozen.add(owner);
        AppHost.backend.setBalance(owner, 3, 0);
        whisperToBob(host, "psst");
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("account frozen") instanceof AccountFrozenDialog);
    }
}
