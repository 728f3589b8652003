/*
 * A RecyclerView that, when given a positive rv_maxHeight in its layout, measures no taller than
 * that value and otherwise measures normally.
 */
package fm.castbox.audio.radio.podcast.ui.views.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import live.stream.audio.voice.chat.cuddle.R;

public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * 0 means no cap.
     */
    private int maxHeight = 0;

    public MaxHeightRecyclerView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Negative results such as match_parent or wrap_content also leave the cap off.
        maxHeight = array.getLayoutDimension(R.styleable.MaxHeightRecyclerView_rv_maxHeight, maxHeight);
        array.recycle();
    }

    @Override
    public void onMeasure(final int widthSpec, final int heightSpec) {
        // With maxHeight 400 and 1000px of content, the view measures at most 400. The parent's
        // height spec is replaced outright, not combined.
        final int spec = maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, spec);
    }
}
