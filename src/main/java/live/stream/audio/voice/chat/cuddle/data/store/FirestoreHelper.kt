package live.stream.audio.voice.chat.cuddle.data.store

import com.google.firebase.firestore.ListenerRegistration
import fm.castbox.audio.radio.podcast.data.store.RootStore
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Singleton
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCallHelper
import live.stream.audio.voice.chat.cuddle.vivi.data.store.videochat.FirestoreVideoChatReducer

/** The signed-in user's Firestore documents that feed the store, under users/<uid>. */
@Singleton
class FirestoreHelper @Inject constructor(private val rootStore: RootStore) {

    fun store() = rootStore

    fun collectionPath() = "users"

    private var accounts: Disposable? = null

    private var videoCall: ListenerRegistration? = null

    /**
     * Watches the signed-in account's call document, moving to each account that signs in; started
     * once, however often the home screen is made.
     */
    fun observe() {
        if (accounts != null) return
        accounts = rootStore.observeAccount().map { it.uid }.distinctUntilChanged().subscribe {
            videoCall?.remove()
            videoCall = FirestoreVideoCallHelper.methods(this).observeVideoChat { FirestoreVideoChatReducer.methods(rootStore).updateVideoCall(it) }
        }
    }
}
