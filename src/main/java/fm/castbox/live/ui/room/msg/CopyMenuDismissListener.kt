/*
 * Clears the adapter's copy-menu reference whenever the bubble popup closes.
 */
package fm.castbox.live.ui.room.msg

import android.widget.PopupWindow

internal class CopyMenuDismissListener(private val adapter: MsgAdapter
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        adapter.mCopyMenu = null
    }

}
