/*
 * Claim handler given to the message list. It shows a progress dialog and calls claimMessage with
 * the chat's id and the message's id. On success it passes control to ClaimResultConsumer along
 * with onDone and the dialog. On error it closes the dialog and shows the error's message in a
 * toast.
 */
package fm.castbox.live.ui.message

import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreMessageItem
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import live.stream.audio.voice.chat.cuddle.R

/** Claims a reward message: the backend pays it, then the message is marked claimed; onDone redraws it. */
class ClaimMessageAction(val activity: MessageListActivity) : (FirestoreMessageItem, () -> Unit) -> Unit {
    override fun invoke(item: FirestoreMessageItem, onDone: () -> Unit) {
        val dialog = DialogFactory.CastBoxDialogBuilder(activity).content(R.string.loading).progress(true, 0).build()
        dialog.show()
        // The subscription is stored on the activity so the activity can dispose of it; a second
        // claim replaces the stored subscription.
        activity.mClaimDisposable = activity.mLiveDataManager.liveApi.claimMessage(activity.id, item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ClaimResultConsumer(this, item, onDone, dialog), Consumer {
                    dialog.dismiss()
                    ToastUtil.show(it.message)
                })
    }
}
