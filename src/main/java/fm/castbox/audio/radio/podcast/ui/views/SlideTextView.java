/*
 * Text view whose text is painted with a moving highlight. A horizontal gradient from the text
 * color to white and back is set as the paint shader and shifted a step each frame. The gradient
 * is built once, at the first non-zero width. onDraw advances it and schedules the next redraw
 * after 33 ms.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class SlideTextView extends AppCompatTextView{

    private Paint paint;
    private int viewWidth ;
    private int translateX;
    private int scrollSpeed = 10;

    private LinearGradient gradient;

    private Matrix gradientMatrix;

    public SlideTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SlideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero size builds the gradient; later size changes keep the original
        // width.
        if (viewWidth == 0) {
            viewWidth = getMeasuredWidth();
            if (viewWidth > 0) {
                paint = getPaint();
                gradient = new LinearGradient(0, 0, viewWidth, 0,
                        new int[]{getCurrentTextColor(), 0xffffffff, getCurrentTextColor()}, null, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                gradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradientMatrix != null) {
            // Each frame moves the gradient by a tenth of the width; for example, a width of 300
            // moves it 30 px per frame.
            translateX += viewWidth / scrollSpeed;
            // Past twice the width, the highlight restarts one width to the left of the text.
            if (translateX > 2 * viewWidth) {
                translateX = -viewWidth;
            }
            gradientMatrix.setTranslate(translateX, 0);
            gradient.setLocalMatrix(gradientMatrix);
            // Keeps redrawing about 30 times a second for as long as the view keeps drawing.
            postInvalidateDelayed(33);
        }
    }

}
