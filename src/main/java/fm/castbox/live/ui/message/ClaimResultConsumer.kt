/*
 * Handles the server's reply to a message claim. When the code is accepted, it runs a Firestore
 * ClaimTransaction for the parent activity's chat and attaches success and failure listeners.
 * Otherwise it closes the dialog and shows the server's message. One callback serves both
 * listeners, so whichever listener calls it runs onDone and closes the dialog. The success toast
 * appears only when that call reports true.
 */
package fm.castbox.live.ui.message

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.firestore.FirebaseFirestore
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.data.model.Result
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreMessageItem
import fm.castbox.audio.radio.podcast.ui.util.toast.ToastUtil
import io.reactivex.functions.Consumer
import live.stream.audio.voice.chat.cuddle.R

class ClaimResultConsumer(
    private val parent: ClaimMessageAction,
    private val item: FirestoreMessageItem,
    private val onDone: () -> Unit,
    private val dialog: MaterialDialog) : Consumer<Result<Void>> {

    override fun accept(it: Result<Void>) {
        // Codes 0 and 211 both let the claim be stored in Firestore
        if (it.code == 0 || it.code == 211) {
            val manager = parent.activity.mFirestoreManager
            val chatUid = parent.activity.id
            // onDone and the dialog dismissal run before the success check, so they happen whether
            // the transaction succeeded or not.
            val callback: (Boolean) -> Unit = { isSuccess ->
                onDone()
                dialog.dismiss()
                if (isSuccess) {
                    ToastUtil.show(R.string.live_message_claimed_success)
                }
            }
            // The same Firestore instance goes to the transaction and is also used to run it.
            val firestore = FirebaseFirestore.getInstance()
            firestore.runTransaction(FirestoreManager.ClaimTransaction(manager, firestore, chatUid, item))
                    .addOnSuccessListener(FirestoreManager.ClaimSuccessListener(chatUid, item, callback))
                    .addOnFailureListener(FirestoreManager.ClaimFailureListener(chatUid, item, callback))
        } else {
            // On any other code, onDone is never called; only the dialog closes and the server's
            // msg is shown.
            dialog.dismiss()
            ToastUtil.show(it.msg)
        }
    }
}
