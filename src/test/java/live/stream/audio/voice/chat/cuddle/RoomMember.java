package live.stream.audio.voice.chat.cuddle;

import java.util.ArrayList;
import java.util.List;

import voice.engine.VoiceEngine;

/** A member of a room on another device: what it hears, and who it hears speaking. */
public final class RoomMember implements VoiceEngine.Listener {
    public final List<String> heard = new ArrayList<>();
    public final List<Integer> speaking = new ArrayList<>();

    @Override
    public void onUserJoined(int uid) {
        speaking.add(uid);
    }

    @Override
    public void onUserLeft(int uid) {
        speaking.remove((Integer) uid);
    }

    @Override
    public void onMessage(int fromUid, String text) {
        heard.add(text);
    }
}
