/*
 * Draws its image through a color filter taken from a color state list. The list comes from a
 * layout attribute or from setColorFilter, and it is re-resolved whenever the view's drawable
 * state changes, such as when it is pressed or selected.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import live.stream.audio.voice.chat.cuddle.R;

public class TintableImageView extends AppCompatImageView {

    private ColorStateList tint;

    public TintableImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintableImageView(final Context context,
            final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The tint_list attribute is read from the layout and the default style; the array is
        // recycled right after.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        tint = array.getColorStateList(R.styleable.TintableImageView_tint_list);
        array.recycle();
        if (tint != null) {
            setColorFilter(tint);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // tint is still null if this runs from the superclass constructor. A stateless tint is
        // applied only by setColorFilter, which the constructor calls for the layout's tint.
        if (tint != null && tint.isStateful()) {
            // A color is picked for the current state set, falling back to 0 when no entry
            // matches.
            int color = tint.getColorForState(getDrawableState(), 0);
            // The parent's int overload is called so the stored list is kept.
            super.setColorFilter(color);
        }
    }

    /**
     * The tint must not be null, as its color is read at once; it also becomes the list used on
     * later state changes.
     */
    public void setColorFilter(final ColorStateList tint) {
        this.tint = tint;

        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
