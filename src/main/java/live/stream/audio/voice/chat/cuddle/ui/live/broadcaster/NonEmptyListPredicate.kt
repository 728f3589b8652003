/*
 * RxJava filter that lets a list of report items pass only when it holds at least one item.
 */
package live.stream.audio.voice.chat.cuddle.ui.live.broadcaster

import fm.castbox.live.model.data.report.LiveMsgReportItem
import io.reactivex.functions.Predicate

object NonEmptyListPredicate: Predicate<List<LiveMsgReportItem>> {
    override fun test(items: List<LiveMsgReportItem>): Boolean {
        return items.isNotEmpty()
    }
}
