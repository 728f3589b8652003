/*
 * Injected list adapter that binds each DiamondProduct into an item_live_cash_out row by writing
 * its diamond count into the diamond text view.
 */
package fm.castbox.live.ui.coin

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import fm.castbox.live.model.data.account.DiamondProduct
import live.stream.audio.voice.chat.cuddle.R
import javax.inject.Inject

/**
 * The rows of the diamond conversion screen: the diamonds of each pack.
 */
class DiamondConvertAdapter @Inject constructor() : BaseQuickAdapter<DiamondProduct, BaseViewHolder>(R.layout.item_live_cash_out) {

    override fun convert(helper: BaseViewHolder, item: DiamondProduct) {
        // The view is looked up on each bind rather than kept in the holder, and the count is
        // shown as a plain number.
        helper.itemView.findViewById<TextView>(R.id.diamond).text = item.diamonds.toString()
    }
}
