/*
 * A GridLayoutManager that turns off predictive item animations and catches index and argument
 * errors thrown during layout, logging them instead.
 */
package fm.castbox.audio.radio.podcast.ui.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapGridLayoutManager(final Context context,
            final int spanCount) {
        super(context, spanCount);
    }

    public WrapGridLayoutManager(final Context context,
            final int spanCount,
            final int orientation,
            final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass it uses for predictive
        // animations.
        return false;
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // When layout throws IndexOutOfBoundsException or IllegalArgumentException, for example if
        // adapter data and item positions fall out of step, the exception is logged and this
        // layout pass ends without completing. Other exceptions still propagate.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final IndexOutOfBoundsException | IllegalArgumentException e) {
            Log.e("probe", "meet a IOOBE in RecyclerView");
        }
    }
}
