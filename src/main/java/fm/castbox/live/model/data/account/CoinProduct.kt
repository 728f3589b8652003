/*
 * A coin pack on sale, read from JSON with Gson and passed between screens as a Parcelable.
 * writeToParcel and createFromParcel must handle the same fields in the same order: the internal
 * id, then a 1 or 0 flag for whether product is present, then product's id, amount and price only
 * when that flag is 1.
 */
package fm.castbox.live.model.data.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A pack of coins on sale: the store product and its price in cents.
 */
class CoinProduct(
        @SerializedName("internal_product_id") val internal_product_id: String = "",
        @SerializedName("product") val product: Product? = null) : Parcelable {

    class Product(
            @SerializedName("product_id") val product_id: String = "",
            @SerializedName("amount") val amount: Int = 0,
            @SerializedName("price") val price: Int = 0)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(internal_product_id)
        dest.writeInt(if (product == null) 0 else 1)
        product?.let {
            dest.writeString(it.product_id)
            dest.writeInt(it.amount)
            dest.writeInt(it.price)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoinProduct> {
            override fun createFromParcel(source: Parcel): CoinProduct {
                val id = source.readString() ?: ""
                // A 0 flag means nothing more was written, so nothing more is read. A null string
                // reads back as the empty string, the same as the default.
                val product = if (source.readInt() == 1) Product(source.readString() ?: "", source.readInt(), source.readInt()) else null
                return CoinProduct(id, product)
            }

            override fun newArray(size: Int): Array<CoinProduct?> = arrayOfNulls(size)
        }
    }
}
