/*
 * The list of diamond cash-out offers, empty when none are sent.
 */
package fm.castbox.live.model.data.account

import com.google.gson.annotations.SerializedName

class DiamondProducts(@SerializedName("lists") val lists: List<DiamondProduct> = emptyList())
