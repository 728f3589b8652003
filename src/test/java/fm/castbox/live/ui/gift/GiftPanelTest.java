/*
 * Exercises the live room's gift features from a guest's side. These are the gift panel's
 * catalogue and bag tabs, the newbie coin tip, the entry and global gift banners, queued game
 * gifts on a WebView with a JavaScript bridge, chat level and badge, and the emoji sheet. openRoom
 * seeds Firestore products, a host with an open room, and a guest with coins, past giving and two
 * Stars in the bag. It then launches the room screen and keeps the screen and its listener
 * fragment in fields. Other members' messages are injected through VoiceEngine, and settle calls
 * let the asynchronous work land before views are read.
 */
package fm.castbox.live.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import fm.castbox.live.ui.room.RoomActivity;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;
import live.stream.audio.voice.chat.cuddle.RoomMember;
import live.stream.audio.voice.chat.cuddle.ui.live.listener.ListenerFragment;
import live.stream.audio.voice.chat.cuddle.ui.live.webgame.WebViewGameJsInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import voice.engine.VoiceEngine;

@RunWith(HostRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GiftPanelTest {

    /**
     * These are set by openRoom, which every test calls before reading them.
     */
    private RoomActivity screen;
    private ListenerFragment page;
    private int guest;

    /** A guest with these coins (and the newbie's 50 on coming in), who gave that many before, and two Stars in the bag, in the live room of a host named Ann. */
    private void openRoom(String email, long coins, long given) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Rose at price 10 and Star at price 100 form the catalogue; the tests find Rose at panel
        // row 0 and Star at row 1.
        db.collection("products").document("5").set(Map.of("pid", 5, "category", 3, "name", "Rose", "thumbnail", "", "price", 10));
        db.collection("products").document("6").set(Map.of("pid", 6, "category", 3, "name", "Star", "thumbnail", "", "price", 100));
        // The host signs in first so the room exists under its id; the guest's sign-in afterwards
        // leaves the guest as the current user.
        int host = AppHost.signIn("ann-" + email);
        AppHost.backend.openRoom("gifts-" + host, "Gifts", host);
        guest = AppHost.signIn(email);
        AppHost.backend.setBalance(guest, coins, 0);
        // given seeds the guest's earlier giving to the host; with 10 given, the guest's chat line
        // later shows LV. 1.
        AppHost.backend.giveGift(guest, host, given);
        // The bag document lives under the guest's uid, so it can only be written after the guest
        // has signed in.
        db.collection("users").document(String.valueOf(guest)).collection("bag_gifts").document("6").set(Map.of("pid", 6, "category", 3, "count", 2));
        screen = AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", "gifts-" + host));
        AppHost.settle(500);
        // The listener fragment sits in content_frame; the tests read its mRootStore and mRoom
        // directly.
        page = (ListenerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private View openPanel() {
        screen.findViewById(R.id.gift).performClick();
        AppHost.settle(200);
        // The panel is a dialog fragment in the listener fragment's child manager, under the tag
        // "gifts".
        return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("gifts")).getView();
    }

    /**
     * Collects the msg text of every chat row currently bound, in list order.
     */
    private List<String> chatLines() {
        List<String> lines = new ArrayList<>();
        for (View row : AppHost.rows(screen.findViewById(R.id.chat_list))) {
            lines.add(((TextView) row.findViewById(R.id.msg)).getText().toString());
        }
        return lines;
    }

    @Test
    public void aGiftFromTheCatalogueAndOneFromTheBagShowAsGiftLinesAndAreTakenFromCoinsAndBag() {
        // 30 coins plus the newbie's 50 make 80. The Rose at 10 leaves 70, and the Star from the
        // bag costs no coins, as the check for 70 below confirms.
        openRoom("giver-j8@example.com", 30, 0);
        View panel = openPanel();
        AppHost.rows(panel.findViewById(R.id.gift_list)).get(0).performClick();
        panel.findViewById(R.id.send).performClick();
        AppHost.settle(500);
        // The double space between the gift name and "to" is part of the expected line.
        assertTrue(chatLines().contains("sent Rose  to ann-giver-j8"));
        assertEquals("Rose", ((TextView) screen.findViewById(R.id.gift_banner).findViewById(R.id.giftName)).getText().toString());

        panel = openPanel();
        panel.findViewById(R.id.tab_bag).performClick();
        List<View> bag = AppHost.rows(panel.findViewById(R.id.bag_list));
        // The bag row shows its stored count of 2 as "x 2"; sending one Star leaves the document's
        // count at 1.
        assertEquals("x 2", ((TextView) bag.get(0).findViewById(R.id.count)).getText().toString());
        bag.get(0).performClick();
        panel.findViewById(R.id.send).performClick();
        AppHost.settle(500);
        assertTrue(chatLines().contains("sent Star  to ann-giver-j8"));
        assertEquals(70L, page.mRootStore.liveBalance().balance.getCoinBalance());
        assertEquals(1, ((Number) FirebaseFirestore.getInstance().collection("users").document(String.valueOf(guest)).collection("bag_gifts")
                .document("6").get().getResult().get("count")).intValue());
    }

    @Test
    public void aNewbieIsGivenFreeCoinsOnceAndTheTipPointsAtTheGiftButton() {
        // A guest with no coins and no past gifts gets the 50-coin newbie reward on entering,
        // together with a tip popup.
        openRoom("newbie-j8@example.com", 0, 0);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(screen.getString(R.string.live_reward_coin_dialog_tip), ((TextView) tip.getContentView()).getText().toString());
        assertEquals(50L, page.mRootStore.liveBalance().balance.getCoinBalance());
        tip.getContentView().performClick();
        assertFalse(tip.isShowing());

        screen.finish();
        // Re-entering the same room shows no new tip, because the latest popup is still the first
        // one, so the reward and tip are given once.
        AppHost.launch(RoomActivity.class, new Intent().putExtra("roomId", page.mRoom.getId()));
        AppHost.settle(500);
        assertSame(tip, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aGiftDearerThanTheCoinsIsRefusedAndOnlyOneGiftIsPickedAcrossCatalogueAndBag() {
        // 20 coins plus the newbie 50 make 70, which is below the Star's price of 100.
        openRoom("short-j8@example.com", 20, 0);
        View panel = openPanel();
        // Picking the bag's Star first and then the catalogue's Star at row 1 checks that a
        // selection in one list clears the other, so only one gift is picked.
        AppHost.rows(panel.findViewById(R.id.bag_list)).get(0).performClick();
        AppHost.settle(1000);
        RecyclerView catalogue = panel.findViewById(R.id.gift_list);
        AppHost.rows(catalogue).get(1).performClick();
        assertFalse(AppHost.rows(panel.findViewById(R.id.bag_list)).get(0).isSelected());
        assertTrue(AppHost.rows(catalogue).get(1).isSelected());

        panel.findViewById(R.id.send).performClick();
        AppHost.settle(500);
        // The catalogue Star would cost 100 against 70 coins, so it is refused with a toast and no
        // gift line appears.
        assertEquals(screen.getString(R.string.live_gift_coin_not_enough), ShadowToast.getTextOfLatestToast());
        assertFalse(chatLines().contains("sent Star  to ann-short-j8"));
    }

    @Test
    public void aUserComingInAndAGrandGiftInAnyRoomShowBanners() {
        openRoom("welcome-j8@example.com", 0, 0);
        String room = page.mRoom.getId();
        // Member 31 joins the channel before sending, as every injected sender in these tests
        // does.
        VoiceEngine.join(room, 31, new RoomMember());
        VoiceEngine.send(room, 31, 0, "{\"message_type\":\"CB:Chatroom:Welcome\",\"user\":{\"uid\":31,\"name\":\"Bo\"},\"user_info\":{\"uid\":31,\"name\":\"Bo\"}}");
        AppHost.settle(100);
        // The welcome message fills the new-user hint with the name the sender gives.
        assertEquals("Bo came in", ((TextView) screen.findViewById(R.id.newUserHint)).getText().toString());

        VoiceEngine.join(room, 99999, new RoomMember());
        // The global gift comes from member 99999 and names a sender and receiver who are not in
        // this room. The banner shows the sender, the level as "LV. 3" and the receiver.
        VoiceEngine.send(room, 99999, 0, "{\"message_type\":\"CB:Chatroom:GlobalGift\",\"sender\":{\"uid\":5,\"name\":\"Kai\",\"user_level\":3},\"receiver\":{\"uid\":6,\"name\":\"Liv\"}}");
        AppHost.settle(100);
        // AppHost.texts returns the banner's texts in order.
        assertEquals(Arrays.asList("Kai", "LV. 3", "sent a grand gift to Liv"), AppHost.texts(screen.findViewById(R.id.global_gift)));
    }

    @Test
    public void gameGiftsPlayInTurnOnTheRoomsGamePageThatTalksToTheRoomThroughItsBridge() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // A product with a game_url plays as a page in the room's game WebView; two such gifts are
        // sent so that the second has to wait for the first.
        db.collection("products").document("8").set(Map.of("pid", 8, "category", 3, "name", "Dice", "price", 1, "game_url", "file:///android_asset/dice.html"));
        db.collection("products").document("9").set(Map.of("pid", 9, "category", 3, "name", "Penguin", "price", 1, "game_url", "file:///android_asset/penguin.html"));
        openRoom("gamer-j9@example.com", 0, 0);
        String room = page.mRoom.getId();
        VoiceEngine.join(room, 99999, new RoomMember());
        VoiceEngine.send(room, 99999, 0, "{\"message_type\":\"CB:Chatroom:Gift\",\"pid\":8}");
        VoiceEngine.send(room, 99999, 0, "{\"message_type\":\"CB:Chatroom:Gift\",\"pid\":9}");
        AppHost.settle(100);
        WebView game = screen.findViewById(R.id.game);
        ShadowWebView shadow = shadowOf(game);
        // Only the first game is loaded while the second waits.
        assertEquals("file:///android_asset/dice.html", shadow.getLastLoadedUrl());

        // The bridge is the object registered on the WebView as its JavaScript interface, and the
        // test calls it the way the page would.
        WebViewGameJsInterface bridge = (WebViewGameJsInterface) shadow.getJavascriptInterface("CastBoxJsBridge");
        // h5GameReady makes the game view visible. getRoomInfo answers by evaluating a
        // getRoomInfoCb call whose argument contains the room id.
        bridge.h5GameReady("{}");
        bridge.getRoomInfo("");
        AppHost.settle(100);
        assertEquals(View.VISIBLE, game.getVisibility());
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("javascript:getRoomInfoCb("));
        assertTrue(shadow.getLastEvaluatedJavascript().contains(room));

        // A game-over payload that is not JSON leaves the game shown. voiceGameOver with valid
        // JSON hides the view, and the queued penguin page is loaded next.
        bridge.h5GameOver("not json");
        AppHost.settle(100);
        assertEquals(View.VISIBLE, game.getVisibility());
        bridge.voiceGameOver("{}");
        AppHost.settle(100);
        assertEquals(View.GONE, game.getVisibility());
        assertEquals("file:///android_asset/penguin.html", shadow.getLastLoadedUrl());
    }

    @Test
    public void theUsersLevelAndBadgeShowOnWhatTheySayOnceKnown() {
        // Product 71 in category 2 is a badge whose resource is a local asset image.
        FirebaseFirestore.getInstance().collection("products").document("71").set(Map.of("pid", 71, "category", 2, "resource", "file:///android_asset/system_chat_team.png"));
        openRoom("worn-j8@example.com", 0, 10);
        // The in-use badge is set after the room has opened, which checks that the badge is picked
        // up once known and not only at launch.
        FirebaseFirestore.getInstance().collection("users").document(String.valueOf(guest)).set(Map.of("in_use_badge_pid", 71));
        AppHost.settle(100);
        ((TextView) screen.findViewById(R.id.chat_input)).setText("hello");
        screen.findViewById(R.id.chat_send).performClick();
        // The guest's own message is expected at row 2 of the chat list.
        View line = AppHost.rows(screen.findViewById(R.id.chat_list)).get(2);
        assertEquals("LV. 1", ((TextView) line.findViewById(R.id.level_text)).getText().toString());
        assertEquals(View.VISIBLE, line.findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void theEmojiSheetSendsOneFreeEmojiAndCloses() {
        openRoom("emoji-j8@example.com", 0, 0);
        RoomMember other = new RoomMember();
        // This member keeps what it hears, so the emoji send can be counted from the receiving
        // side.
        VoiceEngine.join(page.mRoom.getId(), 32, other);
        screen.findViewById(R.id.emoji).performClick();
        AppHost.settle(200);
        DialogFragment sheet = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emoji");
        ViewPager pages = sheet.getDialog().findViewById(R.id.dialog_emoji_vp);
        // Row 1 of the first emoji page is expected to send exactly one CB:Chatroom:Emoji message
        // that carries the heart image.
        AppHost.rows((RecyclerView) pages.getChildAt(0)).get(1).performClick();
        AppHost.settle(200);
        assertEquals(1, other.heard.size());
        assertTrue(other.heard.get(0).contains("CB:Chatroom:Emoji") && other.heard.get(0).contains("emoji_heart.png"));
        // Any of these three states counts as the sheet having closed after the send.
        assertTrue(sheet.isRemoving() || sheet.getDialog() == null || !sheet.getDialog().isShowing());
    }
}
