/*
 * Vertical layout that shows text collapsed to a maximum number of lines, with an icon that
 * expands or collapses it using a height and alpha animation. It needs children with ids
 * expandable_text and expand_collapse, which are bound in onFinishInflate. setText marks the view
 * for measuring. The next onMeasure then measures the full text, decides whether the icon is
 * needed and records the collapsed height and full text height. Clicks animate the layout height
 * between those values, and touches are intercepted while that runs.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.castbox.audio.radio.podcast.ui.util.typeface.TypefaceIconView;

import live.stream.audio.voice.chat.cuddle.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    protected TextView textView;

    protected TypefaceIconView expandIcon;

    /**
     * Line limit while collapsed; text with this many lines or fewer gets no icon.
     */
    private int maxCollapsedLines;

    /**
     * Height of everything in the layout except the text view, subtracted when the animation turns
     * the layout height into the text's max height.
     */
    private int textOffset;

    private int animationDuration;

    /**
     * Text alpha at the start of each animation, rising to 1 by its end.
     */
    private float minAlpha;

    private boolean animating;
    private boolean collapsed = true;
    /**
     * Set by setText so that only the next measure pass does the full-text measurement.
     */
    private boolean needsMeasure;

    private OnExpandStateChangeListener expandListener;

    /**
     * Layout height while collapsed, used as the end height of a collapse animation.
     */
    private int expandedHeight;
    /**
     * Height of the whole text plus its compound padding, measured with no line limit.
     */
    private int fullTextHeight;
    private boolean selectable;

    private static final String TAG = "ExpandableTextView";

    /**
     * Posted after measuring so the offset is read once the new layout has real sizes.
     */
    private Runnable offsetUpdater = this::computeTextOffset;

    public interface OnExpandStateChangeListener {
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(11)
    public ExpandableTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);

        // Defaults: 8 max lines, 300 ms, minimum alpha 0.7, not selectable.
        TypedArray theme = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = theme.getInt(R.styleable.ExpandableTextView_etv_maxCollapsedLines, 8);
        animationDuration = theme.getInt(R.styleable.ExpandableTextView_etv_animDuration, 300);
        minAlpha = theme.getFloat(R.styleable.ExpandableTextView_etv_animAlphaStart, 0.7f);
        selectable = theme.getBoolean(R.styleable.ExpandableTextView_etv_selectable,false);
        theme.recycle();

        setOrientation(VERTICAL);
        // Hidden until setText gives it non-empty text.
        setVisibility(GONE);
    }

    private void computeTextOffset() {
        textOffset = getHeight() - textView.getHeight();
    }

    @Override
    public void setOrientation(int orientation) {
        // Horizontal orientation is rejected, so the text and icon always stack vertically.
        if (HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        // Clicks on short text, where the icon is hidden, do nothing.
        if (expandIcon.getVisibility() != VISIBLE) {
            return;
        }

        // The flag flips first, so collapsed now names the target state and chooses both the arrow
        // and the end height.
        collapsed = !collapsed;
        expandIcon.setPattern(collapsed ? getContext().getResources().getInteger(R.integer.arrow_bottom) : getContext().getResources().getInteger(R.integer.arrow_top));

        animating = true;

        Animation animation;

        if (collapsed) {
            // Collapsing returns to the height recorded while collapsed.
            animation = new ExpandAnimation(this, getHeight(), expandedHeight);
        } else {
            // Expanding grows the layout by the hidden part of the text; for example, height 300,
            // full text 500 and text view 240 give 300 + 500 - 240 = 560.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullTextHeight - textView.getHeight());
        }

        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Show the text at the lowest alpha before the height starts changing.
                Animation alphaAnimation = new AlphaAnimation(minAlpha, minAlpha);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                textView.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation and the animating flag lets touches through
                // again, while the height set by the last frame stays.
                clearAnimation();
                animating = false;
                if (null != expandListener) {
                    // OnExpandStateChangeListener declares no callback to invoke
                }
            }
        });

        // Any running animation is cleared first, so the new one starts from the current height.
        clearAnimation();
        startAnimation(animation);
    }

    /**
     * While an animation is running to expand or collapse the text,
     * intercept all touch events and do nothing, so that the user can not
     * scroll or interact with the layout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    public TextView getTv(){
        return textView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist in the inflated layout, or later calls on them fail.
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);
        textView.setTextIsSelectable(selectable);
        // Link movement makes links in the text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        expandIcon = (TypefaceIconView) findViewById(R.id.expand_collapse);
        expandIcon.setPattern(collapsed ? getContext().getResources().getInteger(R.integer.arrow_bottom) : getContext().getResources().getInteger(R.integer.arrow_top));
        expandIcon.setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If no change, measure and return.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needsMeasure = false;

        if (0 == expandedHeight && !collapsed) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            expandedHeight = getMeasuredHeight();
        }

        // The icon is hidden first, so short text is measured and shown without it.
        expandIcon.setVisibility(GONE);

        // Force the TextView to display the full text before measuring
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Short text returns here with no icon and no line limit; for example, 5 lines against a
        // limit of 8.
        if (textView.getLineCount() <= maxCollapsedLines) {
            return;
        }

        //所有的文字占用高度
        int lh = textView.getLayout().getLineTop(textView.getLineCount());
        int pTop = textView.getCompoundPaddingTop();
        int pBottom = textView.getCompoundPaddingBottom();

        // For example, 12 lines ending at 480 px plus 10 px of padding at the top and bottom gives
        // 500.
        fullTextHeight = (pTop + pBottom) + lh;

        // Only collapsed text gets the line limit; expanded text keeps all its lines.
        if (collapsed) {
            textView.setMaxLines(maxCollapsedLines);
        }

        expandIcon.setVisibility(VISIBLE);

        // Re-measure with new setting.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set fixed height here for animation purpose
        if (collapsed) {
            textView.post(offsetUpdater);
            // Measured with the limit applied, so this is the collapsed height.
            expandedHeight = getMeasuredHeight();
        }

    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        expandListener = listener;
    }

    /**
     * Returns the displayed text, or an empty string if the text view is not bound yet.
     */
    public CharSequence getText() {
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    /**
     * Takes effect at the next setText, since only that call triggers a new measurement.
     */
    public void setMaxCollapsedLines(int maxCollapsedLines){
        this.maxCollapsedLines = maxCollapsedLines;
    }

    /**
     * Set the text to be displayed. This will always collapse the text.
     */
    public void setText(final CharSequence text) {
        clearAnimation();
        collapsed = true;
        expandIcon.setPattern(collapsed ? getContext().getResources().getInteger(R.integer.arrow_bottom) : getContext().getResources().getInteger(R.integer.arrow_top));
        needsMeasure = true;
        textView.setText(text);
        // Null or empty text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        // Resets the fixed height left by an earlier animation so the new text is measured freely;
        // layout params must already be set.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Animation that either expands or collapses text by a fixed amount of pixels.
     */
    final class ExpandAnimation extends Animation {
        private final View view;
        private final int startHeight;
        private final int endHeight;

        /**
         * Duration comes from the outer view's etv_animDuration attribute.
         */
        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation; for example, from 300 to 560 at time 0.5 gives 430.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // The text's max height follows the layout height minus the non-text part.
            textView.setMaxHeight(newHeight - textOffset);
            // Skipped when minAlpha is exactly 1, as there is then nothing to fade.
            if (Float.compare(minAlpha, 1.0f) != 0) {
                // For example, minAlpha 0.7 at time 0.5 gives 0.85.
                float alpha = minAlpha + (interpolatedTime * (1.0f - minAlpha));
                Animation alphaAnimation = new AlphaAnimation(alpha, alpha);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);
                textView.startAnimation(alphaAnimation);
            }

            // The layout's own height is set on every frame, and layout is requested so it
            // resizes.
            view.getLayoutParams().height = newHeight;

            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework that this animation changes the view's bounds.
            return true;
        }
    }
}
