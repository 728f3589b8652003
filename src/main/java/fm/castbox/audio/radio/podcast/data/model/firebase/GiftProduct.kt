package fm.castbox.audio.radio.podcast.data.model.firebase

import com.google.firebase.firestore.PropertyName

/** A gift of the product catalogue: its name, picture and price in coins, and its game if it plays one. */
class GiftProduct(
        @get:PropertyName("pid") @set:PropertyName("pid")
        var pid: Int = 0,

        @get:PropertyName("name") @set:PropertyName("name")
        var name: String = "",

        @get:PropertyName("thumbnail") @set:PropertyName("thumbnail")
        var thumbnail: String = "",

        @get:PropertyName("price") @set:PropertyName("price")
        var price: Int = 0) {

    /** The picture the gift banner shows. */
    @get:PropertyName("res_url") @set:PropertyName("res_url")
    var resUrl: String = ""

    /** The page of the game that the gift plays in the room, if it is a game gift. */
    @get:PropertyName("game_url") @set:PropertyName("game_url")
    var gameUrl: String = ""

    fun isVoiceGame() = gameUrl.isNotEmpty()
}
