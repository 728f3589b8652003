package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer

/**
 * Drops every error without printing or logging it.
 */
object IgnoreErrorConsumer2: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {

    }
}
