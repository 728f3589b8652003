/*
 * Five static setters each copy one dependency into a package-visible field of a
 * StoryPlayActivity, with no null checks and no required call order.
 */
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

    /**
     * This LiveDataManager type is imported from fm.castbox.live.data, not the engine type that
     * the random-match injector uses.
     */
    public static void setLiveDataManager(StoryPlayActivity injectee, LiveDataManager liveDataManager) {
        injectee.mLiveDataManager = liveDataManager;
    }


    public static void setAdjustEventLogger(StoryPlayActivity injectee, AdjustEventLogger adjustEventLogger) {
        injectee.adjustEventLogger = adjustEventLogger;
    }

    /**
     * A later call replaces the earlier value, because each setter simply overwrites its field.
     */
    public static void setPreferencesManager(StoryPlayActivity injectee, PreferencesManager preferencesManager) {
        injectee.mPreferencesManager = preferencesManager;
    }

    public static void setGlideLoadCoverUtils(StoryPlayActivity injectee, GlideLoadCoverUtils glideLoadCoverUtils) {
        injectee.glideLoadCoverUtils = glideLoadCoverUtils;
    }

    /**
     * The root store is assigned as given, so a null argument leaves the field null.
     */
    public static void setRootStore(StoryPlayActivity injectee, RootStore rootStore) {
        injectee.rootStore = rootStore;
    }
}
