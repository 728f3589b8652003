/*
 * Shows the messages of one system chat, chosen by id. onCreate takes the title and picture from
 * live settings and loads the chat's messages from Firestore once, ordered by "at". The callback
 * fills the adapter, marks the chat read and rebuilds the options menu. Claims made from the
 * adapter go through a ClaimMessageAction bound to this activity. The delete action asks for
 * confirmation, then calls the server. The list is emptied only when the server replies with code
 * 0.
 */
package fm.castbox.live.ui.message

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.kennyc.view.MultiStateView
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.data.model.firebase.FirestoreMessageItem
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.base.ActivityRxHelper
import fm.castbox.audio.radio.podcast.ui.views.dialog.DialogFactory
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import fm.castbox.live.data.LiveDataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_live_my_coin.*
import live.stream.audio.voice.chat.cuddle.R

class MessageListActivity : BaseSwipeActivity() {

    @JvmField
    var id: Int = 0

    @Inject
    lateinit var mLiveDataManager: LiveDataManager

    @Inject
    lateinit var mAdapter: MessageListAdapter

    @Inject
    lateinit var mFirestoreManager: FirestoreManager

    /**
     * Held so that onDestroy can dispose it. Nothing in this class assigns it.
     */
    var mClaimDisposable: Disposable? = null

    override fun layoutResId(): Int = R.layout.activity_live_my_coin

    override fun injectActivity(component: ActivityComponent) = component.inject(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is null when no system chat user has a uid equal to id.
        title = rxStore.getLiveSettings().systemChatUsers.firstOrNull { it.uid == id }?.title

        // Pull-to-refresh is off because the list is loaded only once, in onCreate.
        swipeRefreshLayout.isEnabled = false
        // stackFromEnd anchors the list at the bottom. Since the messages are sorted ascending by
        // "at", the newest ones show first.
        recyclerView.layoutManager = WrapLinearLayoutManager(this).apply {
            stackFromEnd = true
        }
        recyclerView.adapter = mAdapter
        mAdapter.onClaimListener = ClaimMessageAction(this)
        multiStateView.viewState = MultiStateView.VIEW_STATE_CONTENT

        // chatPic stays null when no system chat user matches id.
        mAdapter.chatPic = rxStore.getLiveSettings().systemChatUsers.firstOrNull { it.uid == id }?.pic

        val manager = mFirestoreManager
        val chatUid = id
        // Items with itemType 0 are dropped. For example, 3 results with one of type 0 give 2
        // rows. invalidateOptionsMenu reruns onCreateOptionsMenu, so the delete item reflects the
        // new data.
        val callback: (List<FirestoreMessageItem>) -> Unit = {
            mAdapter.setNewData(it.filter { it.itemType != 0 })
            mFirestoreManager.markChatsRead(arrayListOf(id))
            invalidateOptionsMenu()
        }
        // Messages of this chat below the current user's document, oldest first
        FirebaseFirestore.getInstance()
                .collection(manager.userCollection)
                .document(manager.store.getAccount().uid.toString())
                .collection("chats")
                .document(chatUid.toString())
                .collection("messages")
                .orderBy("at", Query.Direction.ASCENDING)
                .get()
                .addOnSuccessListener(FirestoreManager.MessagesQueryListener(manager, chatUid, callback))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The call is skipped when no claim disposable was ever set.
        mClaimDisposable?.dispose()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_message_list, menu)
        // Before the Firestore load finishes the adapter is empty, so the delete item stays hidden
        // until the callback rebuilds the menu.
        menu.findItem(R.id.action_delete)?.apply {
            isVisible = mAdapter.data.isNotEmpty()
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_delete -> {
                DialogFactory.CastBoxDialogBuilder(this)
                        .content(R.string.live_message_clear_history)
                        .positiveText(R.string.live_message_clear)
                        .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                            val observable = mLiveDataManager.liveApi.deleteAllMessage(id)
                                    .filter { it.code == 0 }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                            // Because of the filter, a nonzero reply emits nothing and the list
                            // stays as it is. Errors are only printed. The binding is tied to this
                            // activity through ActivityRxHelper.
                            ActivityRxHelper.bind(this, observable, { mAdapter.setNewData(ArrayList()) }, { it.printStackTrace() })
                        })
                        .negativeText(R.string.cancel)
                        .build()
                        .show()
            }
        }
        // The call always falls through to super, including after the delete dialog is shown.
        return super.onOptionsItemSelected(item)
    }
}
