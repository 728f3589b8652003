/*
 * A horizontal row of ImageView dots that tracks which dot is selected. setDotSize grows or
 * shrinks the row to a given count, and selectDot swaps backgrounds between the old and the new
 * selected dot. Both read and write selectedIndex, where -1 means no selection. setSelectedIndex
 * only stores an index and repaints nothing, so the views can disagree with it until one of the
 * other two methods runs.
 */
package fm.castbox.live.ui.personal

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import fm.castbox.audio.radio.podcast.util.ui.DisplayUtils
import live.stream.audio.voice.chat.cuddle.R

class DotGroup : LinearLayout {

    private val unselectResId = R.drawable.ic_featured_ads_dot_unselect
    private val selectedResId = R.drawable.ic_featured_ads_dot_select

    /**
     * After a shrink this can be at or beyond childCount. setDotSize and selectDot both check for
     * that before touching a child.
     */
    private var selectedIndex: Int = -1

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = HORIZONTAL
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
    }

    companion object DotMargin {
        /**
         * Computed once on first use and shared by all instances. It is applied to both sides of
         * each dot, so neighbouring dots sit 10dp apart.
         */
        val DOT_MARGIN by lazy { DisplayUtils.dpToPx(5) }
    }

    fun getUnselectId(): Int {
        return unselectResId
    }

    fun getSelectedId(): Int {
        return selectedResId
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    fun setSelectedIndex(i: Int) {
        selectedIndex = i
    }

    /**
     * Adds or removes dots so childCount equals len. Surplus dots are removed from the end, so
     * the stored selectedIndex still names the same dot.
     */
    fun setDotSize(len: Int) {
        val diff = len - childCount
        if (diff < 0) {
            // Shrinking to zero or below clears everything. For example, with 3 dots, len 0 gives
            // diff -3, so all views are removed and the selection resets to -1.
            if (Math.abs(diff) >= childCount) {
                removeAllViews()
                selectedIndex = -1
            } else {
                for (i in 0 until Math.abs(diff)) {
                    removeViewAt(childCount - 1)
                }
                // The selected background is reapplied only if the selected dot survived. For
                // example, with selection 1 and a shrink from 4 to 2, index 1 is repainted. With
                // selection 3, the index stays 3 and nothing is painted.
                if (selectedIndex != -1 && selectedIndex < childCount) {
                    getChildAt(selectedIndex).setBackgroundResource(selectedResId)
                }
            }
        } else if (diff > 0) {
            // New dots are appended unselected, so growing the row never moves the current
            // selection.
            for (i in 0 until diff) {
                val view = ImageView(context)
                val layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                DisplayUtils.dpToPx(5)
                layoutParams.leftMargin = DOT_MARGIN
                layoutParams.rightMargin = DOT_MARGIN
                view.layoutParams = layoutParams
                view.setBackgroundResource(unselectResId)
                addView(view)
            }
        }
    }

    fun selectDot(index: Int) {
        if (selectedIndex != -1 && selectedIndex < childCount) {
            getChildAt(selectedIndex).setBackgroundResource(unselectResId)
        }
        // An index at or beyond childCount only clears the old dot, and selectedIndex keeps its
        // previous value.
        if (index < childCount) {
            getChildAt(index).setBackgroundResource(selectedResId)
            selectedIndex = index
        }
    }
}
