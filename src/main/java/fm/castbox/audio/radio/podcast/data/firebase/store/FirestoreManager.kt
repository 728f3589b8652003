/*
 * Each path is built from RootStore's current account at call time, so it follows whoever is
 * signed in at that moment. markChatsRead, and ignoreChats, which is the same call, sets unread to
 * 0 on each chat document without waiting for the write's result. The nested classes are callbacks
 * for Firestore tasks. DailyCheckListener and ClaimTransaction are transaction bodies for
 * runTransaction. MessagesQueryListener takes a query's result, and ClaimSuccessListener and
 * ClaimFailureListener take the claim transaction's outcome.
 */
package fm.castbox.audio.radio.podcast.data.firebase.store

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreMessageItem
import fm.castbox.audio.radio.podcast.data.store.RootStore
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The signed-in user's documents in Firestore: users/<uid>/chats/<system uid>/messages.
 */
@Singleton
class FirestoreManager @Inject constructor(val store: RootStore) {

    /**
     * Shared by chat() and DailyCheckListener, so both build paths from the same root collection.
     */
    val userCollection = "users"

    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    private fun chat(chatUid: Int) = FirebaseFirestore.getInstance().collection(userCollection)
            .document(store.getAccount().uid.toString()).collection("chats").document(chatUid.toString())

    /** Nothing in these chats is unread any more. */
    fun markChatsRead(chatUids: List<Int>) = chatUids.forEach { chat(it).update("unread", 0) }

    /**
     * Ignoring a chat does exactly what reading it does: its unread count goes to 0.
     */
    fun ignoreChats(chatUids: List<Int>) = markChatsRead(chatUids)

    /** Notes, once a day, that this user shared a room: users/<uid>/daily_share/<date>. */
    class DailyCheckListener(private val manager: FirestoreManager, private val firestore: FirebaseFirestore, private val date: String,
                             private val channelId: String) : Transaction.Function<Void?> {
        override fun apply(transaction: Transaction): Void? {
            // The date string is the document id, so there is at most one document per date; its
            // format is whatever the caller passes.
            val check = firestore.collection(manager.userCollection).document(manager.store.getAccount().uid.toString()).collection("daily_share").document(date)
            // Reading before writing inside the transaction makes the check and the set atomic: if
            // another write lands first, Firestore reruns this function, the rerun sees the
            // document exists, and room_id is not overwritten.
            if (!transaction.get(check).exists()) transaction.set(check, mapOf("room_id" to channelId))
            return null
        }
    }

    object DailyCheckFailureListener : OnFailureListener {
        override fun onFailure(e: Exception) = Timber.w(e, "daily share check failed")
    }

    /** Hands on the chat's messages, each knowing its document id. */
    class MessagesQueryListener(private val manager: FirestoreManager, private val chatUid: Int,
                                private val callback: (List<FirestoreMessageItem>) -> Unit) : OnSuccessListener<QuerySnapshot> {
        override fun onSuccess(snapshot: QuerySnapshot) {
            // The !! makes a document that cannot be mapped throw here; id is set from the
            // snapshot after mapping, so it is filled whatever the data holds.
            callback(snapshot.documents.map { it.toObject(FirestoreMessageItem::class.java)!!.apply { id = it.id } })
        }
    }

    /** Marks the reward message claimed; a message claimed before fails the transaction. */
    class ClaimTransaction(private val manager: FirestoreManager, private val firestore: FirebaseFirestore, private val chatUid: Int,
                           private val item: FirestoreMessageItem) : Transaction.Function<Void?> {
        override fun apply(transaction: Transaction): Void? {
            val message = manager.chat(chatUid).collection("messages").document(item.id)
            // Comparing to true treats a missing or null is_claimed as unclaimed; throwing aborts
            // the transaction, so the failure listener runs instead of the success one.
            if (transaction.get(message).getBoolean("is_claimed") == true) {
                throw FirebaseFirestoreException("message ${item.id} was claimed before")
            }
            // update changes only this field and fails if the message document does not exist.
            transaction.update(message, "is_claimed", true)
            return null
        }
    }

    class ClaimSuccessListener(private val chatUid: Int, private val item: FirestoreMessageItem,
                               private val callback: (Boolean) -> Unit) : OnSuccessListener<Void?> {
        override fun onSuccess(result: Void?) {
            // Mirrors the stored flag on the local item, so the caller sees it claimed without
            // reloading.
            item.isClaimed = true
            callback(true)
        }
    }

    class ClaimFailureListener(private val chatUid: Int, private val item: FirestoreMessageItem,
                               private val callback: (Boolean) -> Unit) : OnFailureListener {
        override fun onFailure(e: Exception) {
            // Every failure, including an earlier claim, reports false, so the callback cannot
            // tell them apart.
            Timber.w(e, "claim %s of chat %d", item.id, chatUid)
            callback(false)
        }
    }
}
