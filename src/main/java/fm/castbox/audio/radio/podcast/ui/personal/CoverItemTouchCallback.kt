/*
 * Drag-to-reorder callback over the adapter's items list. Rows below items.size may drag in any of
 * four directions, later rows get no flags, and swiping is disabled.
 */
package fm.castbox.audio.radio.podcast.ui.personal

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import java.util.Collections

/** Reorders the photos by dragging; the add slot neither moves nor takes a photo's place. */
class CoverItemTouchCallback(private val adapter: CoverAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if (viewHolder.adapterPosition < adapter.items.size) {
                makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            } else 0

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        // With three items, positions 0 to 2 swap freely, but a target at 3 returns false, so
        // nothing moves.
        if (to >= adapter.items.size) return false
        // Each hover step swaps in place, so the list order follows the drag.
        Collections.swap(adapter.items, from, to)
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
