/*
 * Holds three LiveData flags for the camera, the microphone and both, each starting false, and
 * hands out the mutable objects themselves, so callers both post grant results and observe them.
 */
package live.stream.audio.voice.chat.cuddle.vivi.ui.permission

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/** Whether the camera and the microphone are granted, and both. */
class PermissionRequestViewModel : ViewModel() {

    /**
     * The initial false gives an observer a value before any grant result arrives.
     */
    private val camera = MutableLiveData<Boolean>().apply { value = false }
    private val mic = MutableLiveData<Boolean>().apply { value = false }
    private val all = MutableLiveData<Boolean>().apply { value = false }

    fun cameraGranted() = camera

    fun micGranted() = mic

    fun allGranted() = all
}
