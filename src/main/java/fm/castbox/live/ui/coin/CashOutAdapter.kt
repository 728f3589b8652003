/*
 * Lists cash-out products as rows, enabling each one only when the stored live diamond balance
 * covers its diamond count, and runs the cash-out flow for a tapped row. A tap opens a dialog that
 * shows the price and the selected PayPal account from preferences. From there a popup can switch
 * accounts, or an input dialog can add and save a new one and then reopen the cash-out dialog.
 * Confirming posts the request to the live API; on success it shows a confirmation, dispatches a
 * balance action and logs an event. The `dialog` field holds the open cash-out dialog, and the
 * popup and submit paths both write into it.
 */
package fm.castbox.live.ui.coin

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kennyc.view.MultiStateView

import fm.castbox.audio.radio.podcast.data.CastBoxEventLogger
import fm.castbox.audio.radio.podcast.data.local.PreferencesManager
import fm.castbox.audio.radio.podcast.data.store.RootStore
import fm.castbox.audio.radio.podcast.data.store.balance.BalanceActions
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.util.typeface.TypefaceIconView
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory.CastBoxDialogBuilder
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import fm.castbox.audio.radio.podcast.util.PriceFormatter
import fm.castbox.live.data.LiveDataManager
import fm.castbox.live.model.data.account.DiamondProduct
import fm.castbox.net.GsonProvider

import io.reactivex.android.schedulers.AndroidSchedulers

import java.math.BigDecimal
import java.util.Currency
import java.util.Locale

import javax.inject.Inject

import live.stream.audio.voice.chat.cuddle.R

class CashOutAdapter @Inject constructor() : BaseQuickAdapter<DiamondProduct, BaseViewHolder>(R.layout.item_live_cash_out) {

    @Inject lateinit var mRootStore: RootStore

    @Inject lateinit var mPreferencesManager: PreferencesManager
    @Inject lateinit var mLiveDataManager: LiveDataManager

    @Inject lateinit var mEventLogger: CastBoxEventLogger

    /**
     * The cash-out dialog currently open, if any; the account popup and the submit callbacks read
     * and update this instance.
     */
    private var dialog: MaterialDialog? = null

    override fun convert(holder: BaseViewHolder, item: DiamondProduct) {
        with(holder.itemView.findViewById<TextView>(R.id.money)) {
            text = item.formatPrice()
        }
        with(holder.itemView.findViewById<TextView>(R.id.diamond)) {
            text = item.diamonds.toString()
        }
        // A missing balance counts as insufficient; e.g. a balance of 500 diamonds against a
        // 1000-diamond product gives false. The value is fixed when the row is bound, so it only
        // changes after the adapter rebinds.
        val isValid = mRootStore.liveBalance().balance?.let { it.diamondBalance >= item.diamonds } ?: false
        holder.itemView.findViewById<TextView>(R.id.diamond).isEnabled = isValid
        holder.itemView.findViewById<LinearLayout>(R.id.diamondLayout).isEnabled = isValid
        holder.itemView.findViewById<ImageView>(R.id.diamondIcon).isEnabled = isValid
        // Insufficient rows stay clickable but only toast, so the user learns why the row is
        // disabled.
        holder.itemView.setOnClickListener {
            if (!isValid) {
                ToastUtil.show(R.string.live_cash_out_insufficient)
            } else {
                cashOut(it.context, item)
            }
        }
    }

    private fun cashOut(context: Context, item: DiamondProduct) {
        // Closes any earlier dialog so the field only ever refers to one open cash-out dialog.
        dialog?.dismiss()
        val accounts = mPreferencesManager.paypalAccounts
        // With no stored index the first saved account is used.
        val selectedIndex = mPreferencesManager.selectedAccountIndex ?: 0
        val address = if (!accounts.isEmpty()) accounts[selectedIndex] else null

        dialog = CastBoxDialogBuilder(context)
                .title(R.string.live_cash_out_title)
                .customView(R.layout.dialog_live_cash_out_account)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive { dialog, _ ->
                    val account = dialog.customView!!.findViewById<TextView>(R.id.account).text.toString()
                    // An empty account label means no account is selected, so confirming just
                    // closes the dialog.
                    if (account.isEmpty()) {
                        dialog.dismiss()
                    } else {
                        submitCashOut(context, item, account)
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .cancelable()
                .build()

        dialog!!.customView!!.apply {
            findViewById<TextView>(R.id.cash_out_money).text = item.formatPrice()

            // Only one of the two rows is visible: "add account" when no address exists, otherwise
            // the account row.
            val hasAddress = !address.isNullOrEmpty()
            findViewById<RelativeLayout>(R.id.add_account).visibility = if (hasAddress) View.GONE else View.VISIBLE
            findViewById<RelativeLayout>(R.id.account_info).visibility = if (hasAddress) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.account).text = address

            // Closes this dialog before the add dialog opens; after a valid address is saved, the
            // add dialog calls cashOut again to rebuild it.
            findViewById<RelativeLayout>(R.id.add_account).setOnClickListener {
                dialog?.dismiss()
                showAddPaypalDialog(context, item)
            }

            findViewById<RelativeLayout>(R.id.account_info).setOnClickListener {
                showAccountsPopupWindow(findViewById(R.id.account_info), item)
            }
        }
        dialog?.show()
    }

    /**
     * Price is divided by 100 before formatting, e.g. price 499 with currency "USD" becomes "$"
     * plus PriceFormatter's rendering of BigDecimal("4.99"). Currency.getInstance throws for a
     * code it does not recognise.
     */
    private fun DiamondProduct.formatPrice(): String {
        val currency = Currency.getInstance(this.currency).getSymbol(Locale.US)
        // Going through toString keeps BigDecimal from carrying the float's binary rounding
        // digits.
        return "$currency${PriceFormatter.format(BigDecimal((this.price / 100f).toString()))}"
    }

    private fun submitCashOut(context: Context, diamondProduct: DiamondProduct, account: String) {
        // Shows the loading state and blocks cancelling while the request is in flight.
        dialog?.customView?.findViewById<MultiStateView>(R.id.multiStateView)?.setViewState(MultiStateView.VIEW_STATE_LOADING)
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        val diamond = diamondProduct.diamonds
        val currency = diamondProduct.currency
        val value = diamondProduct.price
        // The request body sends the product's raw price as "value" (the unscaled number, not the
        // divided display amount) together with its currency and diamond count.
        val map = hashMapOf<String, Any>(
                Pair("diamonds", diamond),
                Pair("paypal_email", account),
                Pair("currency", currency),
                Pair("value", value)
        )
        mLiveDataManager.castboxApi.liveDiamondCashout(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Results that arrive after the activity starts finishing are dropped, so
                    // nothing is dismissed or shown then.
                    if (!(context as Activity).isFinishing) {

                        dialog?.dismiss()

                        // Code 0 is the only success case; any other code falls through to the
                        // generic network toast.
                        if (it.code == 0) {
                            CastBoxDialogBuilder(context)
                                    .content(R.string.live_cash_out_success)
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.ok)
                                    .onNegative { dialog, _ -> dialog.dismiss() }
                                    .onPositive { dialog, _ -> dialog.dismiss() }
                                    .build()
                                    .show()

                            // Subscribing is what runs the dispatched balance action; the rows'
                            // enabled state updates only when they are rebound.
                            mRootStore.dispatch(BalanceActions.LiveRechargeAction(mLiveDataManager)).subscribe()
                            mEventLogger.logEvent("lv_cash_out", diamondProduct.price.toString())
                        } else {
                            ToastUtil.show(R.string.playback_error_internet)
                        }
                    }
                }, {
                    // On a transport error the dialog is closed with no message to the user.
                    it.printStackTrace()
                    dialog?.dismiss()
                })
    }

    private fun showAccountsPopupWindow(v: View, diamondProduct: DiamondProduct) {
        // Works on a copy of the saved list, so entries added while the popup is open do not
        // appear in it.
        val accounts = mPreferencesManager.paypalAccounts.toMutableList()

        val menuWindow = PopupWindow(v.context)

        val popupView = LayoutInflater.from(v.context).inflate(R.layout.popup_live_paypal_list, null)
        popupView.findViewById<RelativeLayout>(R.id.add_account).setOnClickListener {
            showAddPaypalDialog(v.context, diamondProduct)
            menuWindow.dismiss()
        }

        var i = 0
        val size = accounts.size
        while (i < size) {
            // Copied per iteration so each click listener keeps its own row's index.
            val index = i
            val account = accounts[i]
            val item = LayoutInflater.from(v.context).inflate(R.layout.item_live_cash_out_menu_paypal, null)
            item.findViewById<TextView>(R.id.account).text = account
            item.findViewById<TypefaceIconView>(R.id.expand).apply {
                visibility = View.GONE
            }
            // Each account row takes the anchor view's width and height and is inserted by index,
            // so rows keep the saved order.
            popupView.findViewById<LinearLayout>(R.id.account_layout).addView(item, i, LinearLayout.LayoutParams(v.width, v.height))
            item.setOnClickListener {
                // Persists the choice so the next cashOut opens with this account, then updates
                // the open dialog in place instead of rebuilding it.
                mPreferencesManager.selectedAccountIndex = index
                menuWindow.dismiss()

                dialog!!.customView!!.apply {
                    findViewById<RelativeLayout>(R.id.add_account).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.account_info).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.account).text = account
                }
            }
            i++
        }
        // The transparent background, together with outside touches enabled, lets a tap outside
        // the popup close it; it does not take focus from the dialog.
        menuWindow.setBackgroundDrawable(v.context.resources.getDrawable(R.drawable.transparent))
        menuWindow.isOutsideTouchable = true
        menuWindow.isTouchable = true
        menuWindow.isFocusable = false
        menuWindow.contentView = popupView
        // Closes the popup when the anchor row leaves its window, for example when the dialog
        // closes, and then removes this listener.
        v.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
            }

            override fun onViewDetachedFromWindow(view: View) {
                menuWindow.dismiss()
                v.removeOnAttachStateChangeListener(this)
            }
        })
        popupView.requestLayout()
        val location = IntArray(2)
        v.getLocationInWindow(location)
        // Gravity 0 places the popup at the raw window coordinates of the anchor, shifted 25 px
        // left and 10 px up.
        menuWindow.showAtLocation(v, 0, location[0] - 25, location[1] - 10)
    }

    private fun showAddPaypalDialog(context: Context, diamondProduct: DiamondProduct) {
        // Holds the trimmed text captured by the input callback; the positive handler reads it to
        // decide what to do.
        var paypal = ""
        val dialog = CastBoxDialogBuilder(context)
                .title(R.string.live_cash_out_dialog_add_title)
                .enableInput()
                .inputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .input(
                        context.resources.getString(R.string.live_cash_out_dialog_add_hint), ""
                ) { dialog, editText ->
                    paypal = editText.toString().trim()
                }
                .negativeText(R.string.cancel)
                .onNegative { dialog, _ -> dialog?.dismiss() }
                .positiveText(R.string.ok)
                .onPositive { dialog, _ ->
                    when {
                        // Empty input simply closes the dialog without saving.
                        paypal.isEmpty() -> dialog.dismiss()
                        "" == paypal -> {
                            cashOut(context, diamondProduct)
                        }
                        // The input must have the shape of an email address: alphanumeric
                        // characters at both ends of the local part and the domain, and a
                        // letter-only suffix after the final dot.
                        paypal.matches("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$".toRegex()) -> {
                            val list = mPreferencesManager.paypalAccounts.toMutableList()
                            list.add(paypal)
                            // Removes blank entries from the stored list before it is saved back
                            // as JSON.
                            list.remove("")
                            mPreferencesManager.paypalAccountsJson = GsonProvider.gson().toJson(list)
                            // indexOf finds the first match, so re-adding an address that is
                            // already saved selects the earlier copy.
                            mPreferencesManager.selectedAccountIndex = list.indexOf(paypal)
                            dialog.dismiss()
                            cashOut(context, diamondProduct)
                        }
                        else -> {
                            // Input that fails the pattern is not saved; an error message is shown
                            // on the field.
                            dialog.inputEditText?.error = context.resources.getString(R.string.live_cash_out_dialog_add_err)
                        }
                    }
                }
                .cancelable()
                .build().apply {
                    // Puts the PayPal icon at the start of the input with 8 dp of padding.
                    inputEditText!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_paypal, 0, 0, 0)
                    inputEditText!!.compoundDrawablePadding = DisplayUtils.dpToPx(8)
                }
        dialog.show()
    }
}
