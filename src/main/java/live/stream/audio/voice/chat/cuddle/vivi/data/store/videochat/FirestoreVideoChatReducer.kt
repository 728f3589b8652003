package live.stream.audio.voice.chat.cuddle.vivi.data.store.videochat

import fm.castbox.audio.radio.podcast.data.store.RootStore
import info.izumin.android.droidux.Action
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCall

/** Puts the user's call document into the store, whose state is the call, or null when there is none. */
object FirestoreVideoChatReducer {

    class VideoCallDoc(val videoCall: FirestoreVideoCall?)

    class UpdateVideoCallAction(val videoCall: FirestoreVideoCall?) : Action

    interface IFirestoreVideoChatReducer {
        fun updateVideoCall(videoCall: FirestoreVideoCall?)
    }

    fun methods(store: RootStore) = object : IFirestoreVideoChatReducer {
        override fun updateVideoCall(videoCall: FirestoreVideoCall?) {
            store.dispatch(UpdateVideoCallAction(videoCall)).subscribe()
        }
    }
}
