/*
 * The list of coin packs on sale, empty when none are sent.
 */
package fm.castbox.live.model.data.account

import com.google.gson.annotations.SerializedName

class CoinProducts(@SerializedName("lists") val lists: List<CoinProduct> = emptyList())
