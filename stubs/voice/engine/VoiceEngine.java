// Stand-in for the live voice/IM engine, which is a device and a server and is not rebuilt here:
// channels live in this process, and what one member sends reaches every member of the channel.
package voice.engine;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public final class VoiceEngine {

    /** What a member hears of its channel. */
    public interface Listener {
        void onUserJoined(int uid);

        void onUserLeft(int uid);

        void onMessage(int fromUid, String text);
    }

    private static final Map<String, Map<Integer, Listener>> channels = new LinkedHashMap<>();

    private VoiceEngine() {
    }

    /** Joins the channel; the other members hear of it. */
    public static synchronized void join(String channel, int uid, Listener listener) {
        Map<Integer, Listener> members = channels.computeIfAbsent(channel, c -> new LinkedHashMap<>());
        members.put(uid, listener);
        for (Map.Entry<Integer, Listener> member : new LinkedHashMap<>(members).entrySet()) {
            if (member.getKey() != uid) {
                member.getValue().onUserJoined(uid);
                listener.onUserJoined(member.getKey());
            }
        }
    }

    public static synchronized void leave(String channel, int uid) {
        Map<Integer, Listener> members = channels.get(channel);
        if (members == null || members.remove(uid) == null) {
            return;
        }
        for (Listener member : new HashSet<>(members.values())) {
            member.onUserLeft(uid);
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
