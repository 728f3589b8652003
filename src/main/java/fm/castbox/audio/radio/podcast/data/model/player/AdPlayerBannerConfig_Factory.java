/*
 * Dagger factory that builds an AdPlayerBannerConfig from four injected values: the values behind
 * enableProvider, mopubIdProvider, expiredSecondTimeProvider and freeHoursProvider. Each get()
 * reads every provider again and returns a new config. A later call therefore reflects whatever
 * the providers yield at that moment.
 */
package fm.castbox.audio.radio.podcast.data.model.player;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdPlayerBannerConfig_Factory implements Factory<AdPlayerBannerConfig> {
    private final Provider<Boolean> enableProvider;
    private final Provider<String> mopubIdProvider;
    private final Provider<Long> expiredSecondTimeProvider;
    private final Provider<Integer> freeHoursProvider;

    public AdPlayerBannerConfig_Factory(Provider<Boolean> provider, Provider<String> provider2, Provider<Long> provider3, Provider<Integer> provider4) {
        this.enableProvider = provider;
        this.mopubIdProvider = provider2;
        this.expiredSecondTimeProvider = provider3;
        this.freeHoursProvider = provider4;
    }

    @Override
    public final AdPlayerBannerConfig get() {
        // Arguments go to the constructor in provider order: enable, mopubId, expiredSecondTime,
        // freeHours.
        return new AdPlayerBannerConfig(this.enableProvider.get(), this.mopubIdProvider.get(), this.expiredSecondTimeProvider.get(), this.freeHoursProvider.get());
    }

    /**
     * Static entry point used by generated components; it does the same as calling the
     * constructor.
     */
    public static Factory<AdPlayerBannerConfig> create(Provider<Boolean> provider, Provider<String> provider2, Provider<Long> provider3, Provider<Integer> provider4) {
        return new AdPlayerBannerConfig_Factory(provider, provider2, provider3, provider4);
    }
}
