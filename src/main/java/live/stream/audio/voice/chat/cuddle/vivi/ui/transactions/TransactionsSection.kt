/*
 * Wraps rows of a sectioned transaction list, each either a titled header or one TransactionItem.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.transactions

import com.chad.library.adapter.base.entity.SectionEntity
import fm.castbox.live.model.data.account.TransactionItem

class TransactionsSection : SectionEntity<TransactionItem> {

    /**
     * Header rows pass only a title string and no TransactionItem.
     */
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(t: TransactionItem) : super(t)

}
