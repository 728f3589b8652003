package fm.castbox.live.model.data.account

import com.google.gson.annotations.SerializedName

/**
 * Diamonds that cash out for a price (in cents of the currency).
 */
class DiamondProduct(
        @SerializedName("diamonds") val diamonds: Int = 0,
        @SerializedName("currency") val currency: String = "USD",
        @SerializedName("price") val price: Int = 0)
