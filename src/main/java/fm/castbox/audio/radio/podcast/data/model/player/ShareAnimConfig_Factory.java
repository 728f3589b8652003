/*
 * Dagger factory for ShareAnimConfig that combines one boolean provider with a single integer
 * provider, and that integer provider fills three constructor slots.
 */
package fm.castbox.audio.radio.podcast.data.model.player;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareAnimConfig_Factory implements Factory<ShareAnimConfig> {

    private final Provider<Boolean> enableProvider;
    private final Provider<Integer> anim_intervalAndCountAndIntervalProvider;

    public ShareAnimConfig_Factory(Provider<Boolean> provider, Provider<Integer> provider2) {
        this.enableProvider = provider;
        this.anim_intervalAndCountAndIntervalProvider = provider2;
    }

    @Override
    public final ShareAnimConfig get() {
        // The one integer provider is queried three times, once for each argument after the flag.
        // With a fixed binding all three slots receive the same value.
        return new ShareAnimConfig(this.enableProvider.get(), this.anim_intervalAndCountAndIntervalProvider.get(), this.anim_intervalAndCountAndIntervalProvider.get(), this.anim_intervalAndCountAndIntervalProvider.get());
    }

    public static Factory<ShareAnimConfig> create(Provider<Boolean> provider, Provider<Integer> provider2) {
        return new ShareAnimConfig_Factory(provider, provider2);
    }
}
