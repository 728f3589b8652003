/*
 * Measures the frame as a square whose side comes from the height constraint, since onMeasure
 * passes the height spec for both dimensions.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayoutByHeight extends FrameLayout {

    public SquareFrameLayoutByHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayoutByHeight(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is discarded: an EXACTLY 120px height measures the frame at 120x120
        // whatever width the parent offered.
        super.onMeasure(heightMeasureSpec,heightMeasureSpec);
    }
}
