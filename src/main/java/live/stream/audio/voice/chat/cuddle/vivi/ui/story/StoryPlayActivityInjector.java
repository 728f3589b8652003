package live.stream.audio.voice.chat.cuddle.vivi.ui.story;

import fm.castbox.audio.radio.podcast.data.store.RootStore;
import live.stream.audio.voice.chat.cuddle.engine.adjust.AdjustEventLogger;
import fm.castbox.live.data.LiveDataManager;
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager;
import fm.castbox.audio.radio.podcast.util.glide.GlideLoadCoverUtils;

/**
 * Assigns injected dependencies to the fields of {@link StoryPlayActivity}.
 */
public final class StoryPlayActivityInjector {

    public static void setLiveDataManager(StoryPlayActivity injectee, LiveDataManager liveDataManager) {
        injectee.mLiveDataManager = liveDataManager;
    }


    /**
     * The logger arrives under the name adjustSettings and is stored in adjustEventLogger.
     */
    public static void setAdjustSettings(StoryPlayActivity injectee, AdjustEventLogger adjustSettings) {
        injectee.adjustEventLogger = adjustSettings;
    }

    /**
     * Each setter replaces whatever the field held before. A null argument leaves the field null,
     * since nothing here checks it.
     */
    public static void setLocalCache(StoryPlayActivity injectee, PreferencesManager cache) {
        injectee.mPreferencesManager = cache;
    }

    public static void setGlideImageLoader(StoryPlayActivity injectee, GlideLoadCoverUtils imageLoader) {
        injectee.glideLoadCoverUtils = imageLoader;
    }

    public static void setDataStore(StoryPlayActivity injectee, RootStore dataStore) {
        injectee.rootStore = dataStore;
    }
}
