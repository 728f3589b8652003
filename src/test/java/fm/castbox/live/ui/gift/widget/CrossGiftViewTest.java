/*
 * Checks that the cross-room gift banner plays queued gifts one after another and counts each up
 * to its gift count. gift() builds a Program from a GiftContent with a fixed sender and a product
 * with the given name. The main looper is idled by fixed spans, so the banner's timed steps run
 * without real waiting.
 */
package fm.castbox.live.ui.gift.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct;
import fm.castbox.live.model.data.info.LiveUserInfo;
import fm.castbox.live.model.event.im.message.content.network.GiftContent;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(HostRunner.class)
public class CrossGiftViewTest {

    private static Program gift(String name, int count) {
        // count sets how far the banner's counter runs for this gift.
        GiftContent content = new GiftContent(1, null, count, null);
        content.setUserInfo(new LiveUserInfo(5, "Eve"));
        return new Program(content, new GiftProduct(1, name, "", 10), new Program.Entry());
    }

    private static String text(CrossGiftView banner, int id) {
        return ((TextView) banner.findViewById(id)).getText().toString();
    }

    @Test
    public void bannersPlayInTurnAndTheCounterStopsAtTheGiftsCount() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CrossGiftView banner = new CrossGiftView(screen);
        screen.setContentView(banner);
        banner.perform(gift("Rose", 1));
        banner.perform(gift("Star", 3));
        assertEquals("Rose", text(banner, R.id.giftName));

        // After 2.5 seconds the first banner has finished and the second has taken its place.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("Star", text(banner, R.id.giftName));
        // Another 3 seconds lets the counter reach 3 and stop there.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals("3", text(banner, R.id.giftCount));
        assertEquals("Eve", text(banner, R.id.userName));
    }
}
