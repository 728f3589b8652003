package fm.castbox.live.ui.gift.widget

import fm.castbox.audio.radio.podcast.data.model.firebase.GiftProduct
import fm.castbox.live.model.data.info.UserInfo
import fm.castbox.live.model.event.im.message.content.network.GiftContent

/** One effect to play: a gift message with its catalogue gift, or users coming into the room. */
class Program(val message: GiftContent = GiftContent(), val gift: GiftProduct = GiftProduct(), val data: Entry = Entry()) {
    /** Users coming in: the first of them and how many. */
    class Entry(val user: UserInfo? = null, val count: Int = 1)
}
