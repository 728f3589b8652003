/*
 * Checks that the RemoteConfig from the app's component, once initialised, hands back the caller's
 * default (7) for a key it holds no number for.
 */
package live.stream.audio.voice.chat.cuddle.engine;

import static org.junit.Assert.assertEquals;

import fm.castbox.audio.radio.podcast.app.App;
import live.stream.audio.voice.chat.cuddle.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class RemoteConfigTest {

    @Test
    public void aNumberTheConfigDoesNotHoldIsTheCallersDefault() {
        RemoteConfig config = ((RemoteConfig) App.getAppComponent().get(RemoteConfig.class, null)).init();
        assertEquals(7L, config.getLong("no_such_number", 7L));
    }
}
