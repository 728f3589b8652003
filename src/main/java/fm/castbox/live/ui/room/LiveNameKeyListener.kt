package fm.castbox.live.ui.room

import android.view.KeyEvent
import android.view.View

/** A room's name is one line: the Enter key is taken and does nothing. */
object LiveNameKeyListener : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean = keyCode == KeyEvent.KEYCODE_ENTER
}
