/*
 * Shows short toasts through the application context, from text or a string resource.
 */
package fm.castbox.audio.radio.podcast.ui.util.toast

import android.widget.Toast
import live.stream.audio.voice.chat.cuddle.app.EverestApplication

object ToastUtil {
    @JvmStatic
    fun show(message: String?) {
        Toast.makeText(EverestApplication.appContext, message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun show(resId: Int) {
        // With no context there is no resource lookup and no toast.
        EverestApplication.appContext?.let { show(it.getString(resId)) }
    }
}
