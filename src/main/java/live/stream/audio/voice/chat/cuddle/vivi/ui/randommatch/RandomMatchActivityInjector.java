/*
 * Two static setters store a FirestoreHelper and a LiveDataManager straight into package-visible
 * fields of a RandomMatchActivity.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.randommatch;

import live.stream.audio.voice.chat.cuddle.data.store.FirestoreHelper;
import live.stream.audio.voice.chat.cuddle.engine.live.LiveDataManager;

/**
 * Assigns injected dependencies to the fields of {@link RandomMatchActivity}.
 */
public final class RandomMatchActivityInjector {

    /**
     * The adStore argument lands in the firestoreHelper field; a null injectee throws
     * NullPointerException.
     */
    public static void setAdStore(RandomMatchActivity injectee, FirestoreHelper adStore) {
        injectee.firestoreHelper = adStore;
    }

    public static void setLiveDataManager(RandomMatchActivity injectee, LiveDataManager liveDataManager) {
        injectee.liveDataManager = liveDataManager;
    }
}
