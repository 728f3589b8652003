/*
 * Keeps the call in LiveData inside a ViewModel, so it survives configuration changes and
 * observers see each new value.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import live.stream.audio.voice.chat.cuddle.vivi.data.store.firebase.FirestoreVideoCall

/** The call the ringing screen shows. */
class VideoCallViewModel : ViewModel() {
    val data = MutableLiveData<FirestoreVideoCall>()
}
