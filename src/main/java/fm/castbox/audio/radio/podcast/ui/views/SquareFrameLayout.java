/*
 * Frame layout kept square by measuring it with its width spec for both dimensions.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored, so the height follows the width; for example, an exact width
        // of 200 px gives 200 by 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
