/*
 * Shows a list pairing the live settings' system chat users with their Firestore chats, and offers
 * a menu action that ignores them all. The lateinit adapter and FirestoreManager are filled by
 * injectActivity. Each emission of the Firestore chat stream rebuilds the whole list on the main
 * thread. The ignore action reads its uids back from the adapter's current data.
 */
package fm.castbox.live.ui.message

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import fm.castbox.audio.radio.podcast.data.firebase.store.FirestoreManager
import fm.castbox.audio.radio.podcast.injection.component.ActivityComponent
import fm.castbox.audio.radio.podcast.ui.base.ActivityRxHelper
import fm.castbox.audio.radio.podcast.ui.base.BaseSwipeActivity
import fm.castbox.audio.radio.podcast.ui.views.recyclerview.WrapLinearLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_messages.*
import live.stream.audio.voice.chat.cuddle.R

class MessageActivity : BaseSwipeActivity() {

    @Inject
    lateinit var mAdapter: MessageAdapter

    @Inject
    lateinit var mFirestoreManager: FirestoreManager

    override fun injectActivity(component: ActivityComponent) {
        component.inject(this)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_messages
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.live_message_title)

        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        // Emissions are moved to the main thread because the handler updates the adapter. Errors
        // are only printed and the list is left as it was.
        ActivityRxHelper.bind(this, rxStore.observeFirestoreChats().observeOn(AndroidSchedulers.mainThread()), { chats ->
            val systems = rxStore.getLiveSettings().systemChatUsers
            // Pair every system chat user with its matching Firestore chat, if any
            val items = systems.map {
                // A user whose uid matches no chat id gets a null chat. If several chats match,
                // the first one wins.
                val chat = it.uid.let { uid -> chats.chats.firstOrNull { it.id == uid } }
                MessageItem(it, chat)
            }
            // The whole list is replaced on each emission, so its order follows systemChatUsers,
            // not the chat list.
            mAdapter.setNewData(items)
        }, {
            it.printStackTrace()
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_message, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_ignore -> {
                // Every listed system user is ignored, whether or not it has a chat.
                mFirestoreManager.ignoreChats(mAdapter.getData().map { it.systemChat.uid })
            }
        }
        // The base handling still runs for every item, including after the ignore action.
        return super.onOptionsItemSelected(item)
    }
}
