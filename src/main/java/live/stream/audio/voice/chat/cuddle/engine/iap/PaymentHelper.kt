/*
 * Picks one in-app purchase backend at init, the Samsung one on the Samsung channel and the Google
 * one otherwise, and forwards detail queries, purchases, purchased-item queries and teardown to
 * it. init must run first: each forwarding method checks that the backend is set and otherwise
 * returns without invoking the callback.
 */
package live.stream.audio.voice.chat.cuddle.engine.iap

import android.app.Activity

import javax.inject.Inject

import live.stream.audio.voice.chat.cuddle.data.model.iap.PurchasedList
import live.stream.audio.voice.chat.cuddle.util.AppUtil

/*
应用内支付 Google/Samsung
 */
class PaymentHelper @Inject constructor(
) {
    @Inject
    internal lateinit var mGoogleIapHelper: GoogleIapApi

    @Inject
    internal lateinit var mSamsungIapApi: SamsungIapApi

    /**
     * Assigned only in init. Both injected helpers exist, but only the one stored here is called.
     */
    private lateinit var mIapApi: BaseIapApi    //谷歌支付、三星支付

    fun init(activity: Activity) {
        mIapApi = if (AppUtil.isSamsungChannel()) {
            mSamsungIapApi
        } else {
            mGoogleIapHelper
        }
        mIapApi.init(activity)
    }

    fun onDestroy() {
        if (this::mIapApi.isInitialized) {
            mIapApi.onDestroy()
        }
    }

    fun queryDetails(
        purchaseInfo: PurchaseInfo,
        callback: (code: Int, price: String, renewal: String, freeDay: Int) -> Unit
    ) {
        if (this::mIapApi.isInitialized) {
            mIapApi.queryDetails(purchaseInfo, callback)
        }
    }

    fun queryDetails(
        lists: List<PurchaseInfo>,
        callback: ((List<QueryResult>)) -> Unit
    ) {
        if (this::mIapApi.isInitialized) {
            mIapApi.queryDetails(lists, callback)
        }
    }

    fun onClickPurchase(
        purchaseInfo: PurchaseInfo,
        source: String,
        callback: ((PurchaseResultCode, String) -> Unit)
    ) {
        if (this::mIapApi.isInitialized) {
            // The backend takes the callback before source, unlike this method's parameter order.
            mIapApi.onClickPurchase(purchaseInfo, callback, source)
        }
    }

    fun queryPurchased(callback: (PurchasedList) -> Unit) {
        if (this::mIapApi.isInitialized) {
            mIapApi.queryPurchased(callback)
        }
    }

}
