/*
 * Feeds raw JSON payloads into a joined room's channel through the voice engine and collects each
 * decoded event that a registered callback receives. The room is joined through LiveManager and
 * the callback is registered before any send. Both are undone before the assertions, so no later
 * event reaches the list. The assertions rest on arrival order: the four sends yield four events,
 * and only the accepted ones carry content.
 */
package fm.castbox.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fm.castbox.audio.radio.podcast.app.App;
import fm.castbox.live.mgr.LiveManager;
import fm.castbox.live.model.data.info.LiveUserInfo;
import fm.castbox.live.model.data.room.Room;
import fm.castbox.live.model.event.im.base.ImBaseEvent;
import fm.castbox.live.model.event.im.message.MessageEvent;
import fm.castbox.live.model.event.im.message.content.network.GiftContent;
import fm.castbox.live.model.event.im.message.content.network.TextContent;
import fm.castbox.live.model.handler.EventHandler;
import fm.castbox.live.model.handler.EventHandlerCallback;
import live.stream.audio.voice.chat.cuddle.AppHost;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.RoomMember;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import voice.engine.VoiceEngine;

/** What arrives on a joined room's IM channel is decoded into message events, or refused. */
@RunWith(HostRunner.class)
public class IMMessageTest {

    @Test
    public void messagesOnTheRoomChannelAreDecodedAndForgedOnesRefused() {
        AppHost.signIn("im-j6@example.com");
        // Only the id "im-room" matters here; it must match the channel name used by
        // VoiceEngine.join and send below.
        Room room = new Room("im-room", "Chat", new LiveUserInfo(), 0, null, false, false, 1, null, 0L, null, null, null);
        LiveManager liveManager = (LiveManager) App.getAppComponent().get(LiveManager.class, null);
        List<MessageEvent<?>> heard = new ArrayList<>();
        EventHandlerCallback hears = new EventHandlerCallback() {
            @Override
            public boolean handleIMEvent(ImBaseEvent event) {
                // The cast assumes that every IM event delivered during this test is a
                // MessageEvent; returning true marks the event as handled.
                heard.add((MessageEvent<?>) event);
                return true;
            }
        };
        liveManager.joinRoom(room);
        EventHandler.register(hears);
        // Member 42 is the sending side, and its uid matches the user_info of the first payload.
        VoiceEngine.join("im-room", 42, new RoomMember());

        VoiceEngine.send("im-room", 42, 0, "{\"message_type\":\"CB:Chatroom:Text\",\"user_info\":{\"uid\":42,\"name\":\"Ann\"}}");
        // Here user_info claims uid 7 while the channel sender is 42; this mismatch is expected to
        // arrive with null content.
        VoiceEngine.send("im-room", 42, 0, "{\"message_type\":\"CB:Chatroom:Text\",\"user_info\":{\"uid\":7}}");
        // A gift type from member 42 is refused the same way, as heard.get(2) shows.
        VoiceEngine.send("im-room", 42, 0, "{\"message_type\":\"CB:Chatroom:GiftV2\",\"user_info\":{\"uid\":42}}");
        VoiceEngine.join("im-room", 99999, new RoomMember());
        // The same gift payload from member 99999 decodes into GiftContent, so whether a gift is
        // accepted depends on the channel sender, not on the uid claimed in user_info.
        VoiceEngine.send("im-room", 99999, 0, "{\"message_type\":\"CB:Chatroom:GiftV2\",\"user_info\":{\"uid\":42}}");
        // Unregistering and leaving here keeps the callback and the joined room from outliving the
        // test.
        EventHandler.unregister(hears);
        liveManager.leaveRoom(room);
        VoiceEngine.leave("im-room", 42);
        VoiceEngine.leave("im-room", 99999);

        assertEquals(4, heard.size());
        MessageEvent<?> text = heard.get(0);
        assertEquals(TextContent.class, text.getContent().getClass());
        assertEquals("Ann", text.getSender().getName());
        assertNull(heard.get(1).getContent());
        assertNull(heard.get(2).getContent());
        assertEquals(GiftContent.class, heard.get(3).getContent().getClass());
        assertEquals("CB:Chatroom:GiftV2", heard.get(3).getContent().getMessageType());
    }
}
