package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer
import fm.castbox.audio.radio.podcast.data.model.Result

/**
 * Drops every result unread, including failure codes.
 */
object IgnoreResultConsumer2: Consumer<Result<Void>> {
    override fun accept(result: Result<Void>) {

    }
}
