/*
 * Runs a Google Play purchase through to credit. connected makes sure the billing client is ready.
 * purchase records the product and its callback as the pending purchase and opens the store's
 * flow. onPurchasesUpdated picks the matching purchase, reports CHECKING, sends it to the backend
 * and then reports OK or CHECKING_ERROR. A consumable purchase is consumed only after the backend
 * accepts it. dispose cancels backend checks in flight and closes the billing connection.
 */
package fm.castbox.audio.radio.podcast.ui.iap

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import fm.castbox.audio.radio.podcast.data.DataManager
import fm.castbox.audio.radio.podcast.data.iap.CastBoxPurchase
import fm.castbox.audio.radio.podcast.data.remote.CastboxApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Buys products through Google Play: the store's purchase is checked by the backend, which credits
 * it, and a consumable one is then consumed so it can be bought again.
 */
class GooglePaymentHelper @Inject constructor(private val context: Context, private val castboxApi: CastboxApi) : PurchasesUpdatedListener {

    class PurchaseInfo(val productId: String, val internalProductId: String?, val skuType: String, val consumable: Boolean, val source: String?)

    enum class PurchaseResultCode { OK, CHECKING, FAILED, CHECKING_ERROR }

    private val client = BillingClient.newBuilder(context).setListener(this).build()
    private val disposables = CompositeDisposable()
    /**
     * Only one purchase is tracked at a time. A new purchase replaces the old one, and updates
     * that arrive with nothing pending are ignored.
     */
    private var pending: Pair<PurchaseInfo, (PurchaseResultCode, String) -> Unit>? = null

    /**
     * Calls then with OK at once when the client is ready. Otherwise it connects first and passes
     * on the setup response code.
     */
    private fun connected(then: (Int) -> Unit) {
        if (client.isReady) then(BillingClient.BillingResponse.OK)
        else client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) = then(responseCode)
        })
    }

    /** Answers the store's response code and price for the product. */
    fun queryDetails(info: PurchaseInfo, callback: (Int, String, String, Int) -> Unit) = connected { code ->
        if (code != BillingClient.BillingResponse.OK) return@connected callback(code, "", "", 0)
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(info.productId)).setType(info.skuType).build()
        client.querySkuDetailsAsync(params) { responseCode, details ->
            callback(responseCode, details?.firstOrNull()?.price ?: "", "", 0)
        }
    }

    fun purchase(info: PurchaseInfo, callback: (PurchaseResultCode, String) -> Unit) = connected { code ->
        if (code != BillingClient.BillingResponse.OK) return@connected callback(PurchaseResultCode.FAILED, "billing unavailable")
        pending = info to callback
        // The context must be an Activity, because the flow is launched from it.
        client.launchBillingFlow(context as Activity, BillingFlowParams.newBuilder().setSku(info.productId).setType(info.skuType).build())
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        val (info, callback) = pending ?: return
        // Only the purchase whose sku matches the pending product counts; any others in the list
        // are ignored.
        val purchase = purchases?.firstOrNull { it.sku == info.productId }
        // A cancelled or failed flow, or no matching purchase, clears the pending purchase and
        // reports FAILED with the store's code in the message.
        if (responseCode != BillingClient.BillingResponse.OK || purchase == null) {
            pending = null
            return callback(PurchaseResultCode.FAILED, "purchase not completed ($responseCode)")
        }
        callback(PurchaseResultCode.CHECKING, "")
        val body = CastBoxPurchase.fromBillingPurchase(purchase).toMap()
        // The backend gets the purchase's fields, plus the app's own product id when one was
        // given.
        info.internalProductId?.let { body["internal_product_id"] = it }
        disposables.add(castboxApi.postInappPurchase(body)
                .map { DataManager.payload(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pending = null
                    // Consumption waits until the backend has accepted the purchase, and its
                    // result is ignored.
                    if (info.consumable) client.consumeAsync(purchase.purchaseToken) { _, _ -> }
                    callback(PurchaseResultCode.OK, "")
                }, {
                    // A failed backend check also clears the pending purchase, so a later update
                    // is not matched against it.
                    pending = null
                    callback(PurchaseResultCode.CHECKING_ERROR, it.message ?: "")
                }))
    }

    fun dispose() {
        disposables.dispose()
        client.endConnection()
    }
}
