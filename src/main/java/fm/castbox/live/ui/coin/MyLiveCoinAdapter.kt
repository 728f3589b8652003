/*
 * Shows coin products as tappable rows with their amount and a US-dollar price, and runs an in-app
 * purchase when a row is tapped. A tap passes a single-click check, then recharge shows a loading
 * dialog and queries product details. Only an OK response leads to rechargeImpl, which starts the
 * purchase and reacts to its result code. The one loading dialog carries state between these
 * steps. Both callbacks stop if the host is finishing, and the details callback also stops if the
 * dialog is no longer showing.
 */
package fm.castbox.live.ui.coin

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.BillingClient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.audio.radio.podcast.ui.iap.GooglePaymentHelper
import fm.castbox.audio.radio.podcast.ui.iap.GooglePaymentHelper.PurchaseInfo
import fm.castbox.audio.radio.podcast.ui.iap.GooglePaymentHelper.PurchaseResultCode
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.util.ui.SingleClickUtil
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.account.CoinProduct

import live.stream.audio.voice.chat.cuddle.R

import java.text.NumberFormat
import java.util.Locale

import javax.inject.Inject
import timber.log.Timber

/**
 * The injected helpers are lateinit fields, so injection must finish before any row is bound or
 * tapped.
 */
class MyLiveCoinAdapter @Inject constructor() : BaseQuickAdapter<CoinProduct, BaseViewHolder>(R.layout.item_live_my_coin) {
    @Inject lateinit var mRootStore: RootStore
    @Inject lateinit var mGooglePaymentHelper: GooglePaymentHelper
    @Inject lateinit var mClickUtil: SingleClickUtil
    @Inject lateinit var mLiveDataManager: LiveDataManager
    @Inject lateinit var mEventLogger: CastBoxEventLogger
    /**
     * One dialog is shared by the details step and the purchase step. It is null until first shown
     * and is reused across taps.
     */
    private var purchaseProgressDialog: MaterialDialog? = null
    override fun convert(holder: BaseViewHolder, item: CoinProduct) {
        holder.itemView.findViewById<TextView>(R.id.coin).text = item.product?.amount.toString()
        holder.itemView.findViewById<TextView>(R.id.reward).run {
            visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.recharge).run {
            // The price is held in hundredths. For example, 499 becomes 4.99 and formats as
            // "$4.99", and a missing product shows "$0.00".
            text = NumberFormat.getCurrencyInstance(Locale.US).format((item.product?.price ?: 0).toFloat() / 100)
        }
        holder.itemView.setOnClickListener {
            // Taps that the click utility rejects are dropped, so quick repeated taps do not start
            // several purchases.
            if (mClickUtil.canClick()) {
                // Builds an in-app, non-subscription request from the store product id and the
                // internal product id.
                PurchaseInfo(item.product!!.product_id, item.internal_product_id, BillingClient.SkuType.INAPP, true, null).let {
                    recharge(it, item)
                }
            }
        }
    }

    private fun showPurchaseProgressDialog() {
        // Returns early while the dialog is up, so a second call does not stack another dialog.
        if (purchaseProgressDialog != null && purchaseProgressDialog!!.isShowing) {
            return
        }

        purchaseProgressDialog = DialogFactory.CastBoxDialogBuilder(mContext).content(R.string.loading).build()
        purchaseProgressDialog?.show()
    }
    private fun isActivityFinished(): Boolean {
        // Counts as finished when there is no context or the activity is finishing; a context that
        // is not an Activity always counts as alive.
        return mContext == null || (mContext is Activity && (mContext as Activity).isFinishing)
    }

    private fun recharge(purchaseInfo: PurchaseInfo, item: CoinProduct) {
        showPurchaseProgressDialog()
        // Query the product details first; the purchase itself starts only when that succeeds
        mGooglePaymentHelper.queryDetails(purchaseInfo) { responseCode, _, _, _ ->
            if (isActivityFinished()) return@queryDetails
            // If the dialog was dismissed before the details arrived, the purchase is dropped
            // without any message.
            if (purchaseProgressDialog == null || !purchaseProgressDialog!!.isShowing) {
                return@queryDetails
            }
            Timber.d("recharge: queryDetails -- $responseCode")
            // Any response other than OK ends the flow with a failure toast and no purchase.
            if (responseCode != BillingClient.BillingResponse.OK) {
                purchaseProgressDialog!!.dismiss()
                ToastUtil.show(R.string.get_premium_now_failed)
                return@queryDetails
            }
            // The dialog closes before the purchase UI starts; the CHECKING branch in rechargeImpl
            // shows it again.
            purchaseProgressDialog!!.dismiss()
            rechargeImpl(purchaseInfo, item)
        }
    }

    private fun rechargeImpl(purchaseInfo: PurchaseInfo, item: CoinProduct) {
        Timber.d("recharge: rechargeImpl")
        mGooglePaymentHelper.purchase(purchaseInfo) { resultCode, errorMsg ->
            if (isActivityFinished()) return@purchase
            Timber.d("recharge: rechargeImpl -- $resultCode $errorMsg")
            when (resultCode) {
                PurchaseResultCode.OK -> {
                    // Dispatches a balance refresh and subscribes with no handlers, so its outcome
                    // is not observed here.
                    mRootStore.dispatch(BalanceActions.LiveRechargeAction(mLiveDataManager)).subscribe()
                    purchaseProgressDialog?.dismiss()
                    val successDialog = live.stream.audio.voice.chat.cuddle.ui.coin.RechargedSuccessDialog()
                    val bundle = Bundle()
                    bundle.putParcelable("data", item)
                    successDialog.arguments = bundle
                    // Casts the context to FragmentActivity to reach its fragment manager; the
                    // dialog gets the product under the key "data".
                    successDialog.show((mContext as FragmentActivity).supportFragmentManager, "recharged success")
                    mEventLogger.logEvent("lv_rchrg", item.internal_product_id)

                }
                PurchaseResultCode.CHECKING -> {
                    // While the purchase is being checked, the dialog is shown again and cannot be
                    // closed by back or by an outside touch.
                    showPurchaseProgressDialog()
                    purchaseProgressDialog?.setCancelable(false)
                    purchaseProgressDialog?.setCanceledOnTouchOutside(false)
                }
                PurchaseResultCode.FAILED -> {
                    purchaseProgressDialog?.dismiss()
                    ToastUtil.show(R.string.get_premium_purchase_failed)
                }
                // Closes the dialog like FAILED does, but shows a different failure message.
                PurchaseResultCode.CHECKING_ERROR -> {
                    purchaseProgressDialog?.dismiss()
                    ToastUtil.show(R.string.get_premium_now_failed)
                }
            }
        }
    }
}
