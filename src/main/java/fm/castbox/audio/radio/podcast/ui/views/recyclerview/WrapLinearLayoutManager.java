package fm.castbox.audio.radio.podcast.ui.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A LinearLayoutManager that turns off predictive item animations and catches layout errors,
 * logging them instead of letting them propagate.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(final Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(final Context context,
            final int orientation,
            final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapLinearLayoutManager(final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Turning these off avoids the pre-layout pass that predictive animations need.
        return false;
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        // Unlike the grid manager, this catches IllegalStateException rather than
        // IllegalArgumentException, together with IndexOutOfBoundsException. After a caught error,
        // this layout pass ends incomplete.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (final IndexOutOfBoundsException | IllegalStateException e) {
            Log.e("probe", "meet a IOOBE in RecyclerView");
        }
    }
}
