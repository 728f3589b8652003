/*
 * Text view that shows a single icon glyph from the bundled castbox_icons.ttf font. The pattern
 * integer is the glyph's character code, and setPattern turns it into one-character text. Pattern
 * size and color are simply the text size and text color. The tiv_pattern and tiv_patternColor
 * styled attributes set the initial glyph and color, with black as the default color.
 */
package fm.castbox.audio.radio.podcast.ui.util.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import live.stream.audio.voice.chat.cuddle.R;

public class TypefaceIconView extends AppCompatTextView {

    int pattern;

    String fontFile;

    public TypefaceIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TypefaceIconView, defStyleAttr, 0);

        // Any failure while reading attributes or loading the font is only printed, so the view
        // may lack the icon font; the typed array is recycled either way.
        try {

            fontFile = "castbox_icons.ttf";

            setPattern(array.getInteger(R.styleable.TypefaceIconView_tiv_pattern, getResources().getInteger(R.integer.none)));
            setPatternColor(array.getColor(R.styleable.TypefaceIconView_tiv_patternColor, Color.BLACK));

            setTypeface(TypefaceLoader.load(context, fontFile));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }
    }

    /**
     * Re-applies the icon font with a style; it does nothing if the font name is empty or the
     * loader returns null.
     */
    private void setTypeface(int style) {

        if (!TextUtils.isEmpty(fontFile)) {
            Typeface tf = TypefaceLoader.load(getContext(), fontFile);
            if (tf != null) {
                setTypeface(tf, style);
            }
        }
    }

    public void setPatternSize(float size) {
        // Size is set in scaled pixels (sp), while getPatternSize returns the resulting size in
        // pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }


    public float getPatternSize() {
        return getTextSize();
    }

    public void setPatternColor(int color) {
        super.setTextColor(color);
    }

    public int getPatternColor() {
        return getCurrentTextColor();
    }

    /**
     * Returns the same value as getPattern.
     */
    public final int getIcon() {
        return this.pattern;
    }

    public void setPattern(int pattern) {
        // The int is narrowed to a char, so only its low 16 bits select the glyph; for example,
        // 0xE001 shows character U+E001.
        final char[] chars = new char[]{(char) pattern};
        this.pattern = pattern;
        this.setText(chars, 0, chars.length);
    }

    public int getPattern() {
        return this.pattern;
    }

}
