/*
 * Tests the inbox and the system chat thread on a Firestore chat that inbox() seeds. The thread
 * lists only message types it knows and marks the chat read when it opens. It lets a reward be
 * claimed once for coins and clears the history after confirmation. coins() reads the balance
 * through LiveDataManager, so claims are checked by their effect. list() lays a RecyclerView out
 * so that its rows exist.
 */
package fm.castbox.live.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.live.data.LiveDataManager;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MessageActivityTest {

    /**
     * Every chat here sits under the user's chats collection with id 99999, the same id the thread
     * intents pass.
     */
    private static DocumentReference chat(int uid) {
        return FirebaseFirestore.getInstance().collection("users").document(String.valueOf(uid)).collection("chats").document("99999");
    }

    /** The system team's chat: a reward (newer, stored first), a welcome, and one of a type the app doesn't know. */
    private static void inbox(int uid) {
        // unread is 2 for the two known messages; the Poll has an unknown type and is not expected
        // to be listed.
        chat(uid).set(Map.of("unread", 2));
        // Timestamps order the thread: the welcome at 100 comes before the reward at 200, so the
        // reward is row 1.
        chat(uid).collection("messages").document("a").set(message(200, Map.of("type", "ProductMsg", "text", "50 coins for you", "coins", 50)));
        chat(uid).collection("messages").document("b").set(message(100, Map.of("type", "TxtMsg", "text", "Welcome")));
        chat(uid).collection("messages").document("c").set(message(300, Map.of("type", "Poll")));
    }

    private static Map<String, Object> message(long at, Map<String, Object> content) {
        Map<String, Object> message = new HashMap<>();
        message.put("uid", 99999);
        // at is a Firestore Timestamp in seconds with zero nanoseconds.
        message.put("at", new Timestamp(at, 0));
        message.put("message", content);
        return message;
    }

    private static RecyclerView list(MessageListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        // Layout at 720 by 1200 creates the rows, so getChildAt can reach them.
        list.layout(0, 0, 720, 1200);
        return list;
    }

    private static long coins() {
        // blockingFirst blocks until the balance stream emits once and returns that value.
        return ((LiveDataManager) App.getAppComponent().get(LiveDataManager.class, null)).getBalance().blockingFirst().getCoinBalance();
    }

    @Test
    public void theInboxOpensAChatWhoseRewardIsClaimedAndWhoseHistoryIsCleared() {
        int uid = AppHost.signIn("inbox-j17@example.com");
        inbox(uid);
        MessageActivity inboxScreen = AppHost.launch(MessageActivity.class, new Intent());
        RecyclerView chats = inboxScreen.findViewById(R.id.recyclerView);
        chats.measure(0, 0);
        chats.layout(0, 0, 720, 1200);
        assertEquals("Cuddle Team", ((TextView) chats.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("2", ((TextView) chats.getChildAt(0).findViewById(R.id.unread)).getText().toString());

        chats.getChildAt(0).performClick();
        MessageListActivity thread = (MessageListActivity) AppHost.next();
        RecyclerView messages = list(thread);
        // Of the three stored messages, only the welcome and the reward are shown.
        assertEquals(2, messages.getChildCount());
        assertEquals("Welcome", ((TextView) messages.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Opening the thread resets the stored unread count to 0.
        assertEquals(0, ((Number) chat(uid).get().getResult().get("unread")).intValue());

        messages.getChildAt(1).findViewById(R.id.claim).performClick();
        AppHost.settle(500);
        assertEquals(thread.getString(R.string.live_message_claimed_success), ShadowToast.getTextOfLatestToast());
        // list is called again so the rebound row is read, and it now shows the claimed label.
        assertEquals("Claimed", ((TextView) list(thread).getChildAt(1).findViewById(R.id.claim)).getText().toString());
        // The 50 coins come from the reward message's coins field.
        assertEquals(50, coins());

        // Deleting needs the confirm dialog's positive button; afterwards both the adapter and the
        // Firestore messages collection are empty.
        shadowOf(thread).clickMenuItem(R.id.action_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle(500);
        assertEquals(0, thread.mAdapter.getData().size());
        assertTrue(chat(uid).collection("messages").get().getResult().getDocuments().isEmpty());
    }

    @Test
    public void aRewardPaysOnceWhenClaimedFromTwoScreens() {
        int uid = AppHost.signIn("twice-j17@example.com");
        inbox(uid);
        // Both screens open the same chat by id, so both show the same unclaimed reward.
        Intent open = new Intent().putExtra("id", 99999);
        MessageListActivity first = AppHost.launch(MessageListActivity.class, open);
        MessageListActivity second = AppHost.launch(MessageListActivity.class, open);

        list(first).getChildAt(1).findViewById(R.id.claim).performClick();
        AppHost.settle(500);
        // Toasts are reset so that the null check below sees only what the second claim showed.
        ShadowToast.reset();
        list(second).getChildAt(1).findViewById(R.id.claim).performClick();
        AppHost.settle(500);
        // The balance stays at 50, and the second claim shows no toast at all.
        assertEquals(50, coins());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRewardGoneFromTheServerIsRefusedAndTheWaitEnds() {
        int uid = AppHost.signIn("gone-j17@example.com");
        inbox(uid);
        MessageListActivity thread = AppHost.launch(MessageListActivity.class, new Intent().putExtra("id", 99999));
        // The reward is deleted on the server after the thread has loaded, so its row is still on
        // screen when it is claimed.
        chat(uid).collection("messages").document("a").delete();
        list(thread).getChildAt(1).findViewById(R.id.claim).performClick();
        AppHost.settle(500);
        assertEquals("no such reward", ShadowToast.getTextOfLatestToast());
        // The wait dialog is dismissed even when the claim is refused, and no coins are credited.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, coins());
    }

    @Test
    public void anEmptyChatOffersNoClearing() {
        AppHost.signIn("empty-j17@example.com");
        MessageListActivity thread = AppHost.launch(MessageListActivity.class, new Intent().putExtra("id", 99999));
        assertEquals(0, thread.mAdapter.getData().size());
        // With no messages, the delete action is hidden in the toolbar menu.
        assertFalse(((Toolbar) thread.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_delete).isVisible());
    }
}
