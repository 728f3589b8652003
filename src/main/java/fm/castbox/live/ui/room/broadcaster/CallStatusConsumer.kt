/*
 * Handles a call-list item by its status: a hung-up item (4) is broadcast through the adapter's
 * LiveManager and then reported to the server off the main thread, and an invited item (5) goes to
 * the adapter's invite. Other statuses are ignored.
 */
package fm.castbox.live.ui.room.broadcaster

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CallStatusConsumer(private val adapter: VoiceCallListAdapter): Consumer<CallListItem> {
    override fun accept(item: CallListItem) {
        when(item.callContent.status) {
            4 -> {
                adapter.mLiveManager.sendCallContent(item.callContent,
                        item.userInfo)

                // liveId!! throws if the room has no live id; a server error is only printed.
                adapter.mLiveDataManager
                        .hangUpCall(item.userInfo.uid, item.callContent.id, adapter.mRoom.liveId!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                        }, { it.printStackTrace() })
            }
            5 -> adapter.invite(item)
            else -> {
            }
        }
    }
}
