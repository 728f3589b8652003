// Stand-in for the live voice/IM engine, which is a device and a server and is not rebuilt here:
// channels live in this process; what one member sends reaches every member of the channel (or the
// one it is for), the members hear who starts and stops speaking on it, and the IM server tells
// them who left (CB:Chatroom:Leave).
package voice.engine;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class VoiceEngine {

    /** What a member hears of its channel. */
    public interface Listener {
        /** This user speaks on the channel now. */
        void onUserJoined(int uid);

        void onUserLeft(int uid);

        void onMessage(int fromUid, String text);
    }

    private static final Map<String, Map<Integer, Listener>> channels = new LinkedHashMap<>();
    private static final Map<String, Set<Integer>> speakers = new LinkedHashMap<>();

    private VoiceEngine() {
    }

    /** Joins the channel, hearing who speaks on it. */
    public static synchronized void join(String channel, int uid, Listener listener) {
        channels.computeIfAbsent(channel, c -> new LinkedHashMap<>()).put(uid, listener);
        for (int speaker : new HashSet<>(speakers.getOrDefault(channel, Set.of()))) {
            if (speaker != uid) {
                listener.onUserJoined(speaker);
            }
        }
    }

    public static synchronized void leave(String channel, int uid) {
        speak(channel, uid, false);
        Map<Integer, Listener> members = channels.get(channel);
        if (members != null && members.remove(uid) != null) {
            for (Listener member : new java.util.ArrayList<>(members.values())) {
                member.onMessage(uid, "{\"message_type\":\"CB:Chatroom:Leave\",\"user_info\":{\"uid\":" + uid + "}}");
            }
        }
    }

    /** Starts or stops this member's voice on the channel; the other members hear of it. */
    public static synchronized void speak(String channel, int uid, boolean on) {
        Map<Integer, Listener> members = channels.get(channel);
        Set<Integer> voices = speakers.computeIfAbsent(channel, c -> new HashSet<>());
        if (members == null || !members.containsKey(uid) || (on ? !voices.add(uid) : !voices.remove(uid))) {
            return;
        }
        for (Map.Entry<Integer, Listener> member : new LinkedHashMap<>(members).entrySet()) {
            if (member.getKey() != uid) {
                if (on) {
                    member.getValue().onUserJoined(uid);
                } else {
                    member.getValue().onUserLeft(uid);
                }
            }
        }
    }

    /** Hands the text to one member of the channel (toUid not 0), or to every member, the sender too. */
    public static synchronized void send(String channel, int fromUid, int toUid, String text) {
        Map<Integer, Listener> members = channels.get(channel);
        if (members != null && members.containsKey(fromUid)) {
            for (Map.Entry<Integer, Listener> member : new LinkedHashMap<>(members).entrySet()) {
                if (toUid == 0 || member.getKey() == toUid) {
                    member.getValue().onMessage(fromUid, text);
                }
            }
        }
    }
}
