/*
 * Pairs an integer type code with one payload: a sign-in reward through the first constructor, or
 * an optional charge detail through the second.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.getcoin

import live.stream.audio.voice.chat.cuddle.data.firebase.SignInReward
import live.stream.audio.voice.chat.cuddle.ui.coin.ChargeDetail

class CoinEntity {
    /**
     * The default of 1 is always replaced, since both constructors assign the type passed in.
     */
    var type: Int = 1
    var signInReward: SignInReward? = null
    var chargeDetail: ChargeDetail? = null

    constructor(type: Int, item: SignInReward) {
        this.type = type
        this.signInReward = item
    }

    constructor(type: Int, item: ChargeDetail? = null) {
        this.type = type
        this.chargeDetail = item
    }

    companion object
}
