package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import io.reactivex.functions.Consumer
import live.stream.audio.voice.chat.cuddle.data.model.Result

/**
 * Drops every result unread, including failure codes.
 */
object IgnoreResultConsumer2: Consumer<Result<Void>> {
    override fun accept(result: Result<Void>) {

    }
}
