/*
 * Measures the frame as a square, taking the side from whichever measure spec, width or height,
 * offers the smaller size.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayoutByMinSide extends FrameLayout {

    public SquareFrameLayoutByMinSide(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayoutByMinSide(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The whole spec is copied, mode included: width 300 AT_MOST and height 200 EXACTLY give
        // 200 EXACTLY for both. When the sizes are equal, the height spec wins.
        int size = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;

        super.onMeasure(size, size);
    }
}
