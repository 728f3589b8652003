/*
 * Coin and diamond balances as the backend answers them, each zero when absent.
 */
package fm.castbox.live.model.data.account

import com.google.gson.annotations.SerializedName

class Balance(
        @SerializedName("coin_balance") val coinBalance: Long = 0L,
        @SerializedName("diamond_balance") val diamondBalance: Long = 0L)
