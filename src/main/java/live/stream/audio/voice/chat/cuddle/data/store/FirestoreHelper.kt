package live.stream.audio.voice.chat.cuddle.data.store

import fm.castbox.audio.radio.podcast.data.store.RootStore
import javax.inject.Inject
import javax.inject.Singleton
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCallHelper

/** The signed-in user's Firestore documents that feed the store, under users/<uid>. */
@Singleton
class FirestoreHelper @Inject constructor(private val rootStore: RootStore) {

    fun store() = rootStore

    fun collectionPath() = "users"

    private var observedUid: Int? = null

    /** Starts watching the user's call document, once for each user, however often the home screen is made. */
    fun observe() {
        if (observedUid == rootStore.getAccount().uid) return
        observedUid = rootStore.getAccount().uid
        FirestoreVideoCallHelper.methods(this).observerVideoChat()
    }
}
