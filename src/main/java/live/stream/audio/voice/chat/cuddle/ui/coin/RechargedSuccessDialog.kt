/*
 * Shows a dialog after a coin recharge: newInstance puts the purchased CoinProduct into the
 * arguments, onCreate reads it back, and onViewCreated logs two analytics events, shows the
 * amount, and lets the button dismiss the dialog. mEventLogger must be injected before
 * onViewCreated runs.
 */
package live.stream.audio.voice.chat.cuddle.ui.coin

import android.os.Bundle
import android.view.View
import android.widget.TextView
import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.live.model.data.account.CoinProduct
import live.stream.audio.voice.chat.cuddle.R
import live.stream.audio.voice.chat.cuddle.injection.component.FragmentComponent
import live.stream.audio.voice.chat.cuddle.ui.base.BaseDialogFragment
import javax.inject.Inject

class RechargedSuccessDialog : BaseDialogFragment(), View.OnClickListener {

    @Inject
    lateinit var mEventLogger: CastBoxEventLogger

    private lateinit var mCoinProduct: CoinProduct

    companion object{
        /**
         * Storing the product in the arguments bundle lets the fragment rebuild it on recreation,
         * and the key "data" must match the one read in onCreate.
         */
        fun newInstance(data: CoinProduct): RechargedSuccessDialog{
            val successDialog = RechargedSuccessDialog()
            val args = Bundle()
            args.putParcelable("data", data)
            successDialog.arguments = args
            return successDialog
        }
    }

    override fun injectFragment(component: FragmentComponent) {
        component.inject(this)
    }

    override fun layoutResId(): Int {
        return R.layout.dialog_live_recharged_success
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Either !! throws if the dialog was created without newInstance or the parcelable is
        // missing.
        mCoinProduct = arguments!!.getParcelable<CoinProduct>("data")!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.btn).setOnClickListener(this)
        // If the product or its amount is null, nothing is logged and the count keeps its layout
        // text.
        mCoinProduct.product?.amount?.let { amount ->
            val args = HashMap<String, Any>()
            args["virtual_currency_name"] = amount
            mEventLogger.logEvent("earn_virtual_currency", "coin", "", amount.toLong(), args)
            mEventLogger.logEvent("vivi_user_action", "rchrg", mCoinProduct.product?.product_id, amount.toLong())
            // For example, an amount of 100 shows "+100".
            requireView().findViewById<TextView>(R.id.count).text = "+$amount"
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn -> dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
