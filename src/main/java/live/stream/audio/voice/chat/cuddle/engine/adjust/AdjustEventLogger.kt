package live.stream.audio.voice.chat.cuddle.engine.adjust

import javax.inject.Inject
import timber.log.Timber

/** Attribution events for Adjust, an ad-attribution service that is not rebuilt here: they are logged. */
class AdjustEventLogger @Inject constructor() {
    fun trackEvent(token: String) {
        Timber.i("adjust event %s", token)
    }
}
