/*
 * Frame layout that narrows itself to 70% of an exact width in landscape and leaves other measure
 * modes and portrait unchanged.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingDrawerContainer extends FrameLayout {

    public SlidingDrawerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDrawerContainer(Context context,
                                  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // For example, an exact width of 1000 px becomes 700 px; AT_MOST and UNSPECIFIED
                // widths pass through as given.
                widthSize = (int) (widthSize * 0.7f);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, mode);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
