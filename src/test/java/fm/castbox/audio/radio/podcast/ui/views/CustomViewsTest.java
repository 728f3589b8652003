package fm.castbox.audio.radio.podcast.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fm.castbox.audio.radio.podcast.ui.util.typeface.TypefaceIconView;
import fm.castbox.live.ui.personal.DotGroup;
import live.stream.audio.voice.chat.cuddle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class CustomViewsTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CastBox_Light);

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void viewsKeepTheirOwnBehaviour() {
        SquareFrameLayout square = new SquareFrameLayout(context, null, 0);
        square.measure(exactly(300), exactly(500));
        assertEquals(300, square.getMeasuredHeight());

        CheckableImageButton button = new CheckableImageButton(context, null, 0);
        button.toggle();
        assertTrue(button.isChecked());
        boolean checkedState = false;
        for (int state : button.getDrawableState()) {
            checkedState |= state == android.R.attr.state_checked;
        }
        assertTrue(checkedState);

        // With no pattern attribute the icon shows the "none" glyph, not the resource id.
        TypefaceIconView icon = new TypefaceIconView(context, null);
        assertEquals(context.getResources().getInteger(R.integer.none), icon.getPattern());

        DotGroup dots = new DotGroup(context, Robolectric.buildAttributeSet().build());
        dots.setDotSize(5);
        dots.selectDot(1);
        dots.setDotSize(3);
        assertEquals(3, dots.getChildCount());
        assertEquals(1, dots.getSelectedIndex());
    }

    @Test
    public void expandableTextCollapsesLongTextAndExpandsOnTap() {
        ExpandableTextView expandable = new ExpandableTextView(context, null, 0);
        TextView text = new TextView(context);
        text.setId(R.id.expandable_text);
        TypefaceIconView icon = new TypefaceIconView(context, null);
        icon.setId(R.id.expand_collapse);
        expandable.addView(text);
        expandable.addView(icon);
        expandable.onFinishInflate();
        new FrameLayout(context).addView(expandable, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            lines.append("line ").append(i).append('\n');
        }
        expandable.setText(lines);
        expandable.measure(exactly(400), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(View.VISIBLE, expandable.getVisibility());
        assertEquals(8, text.getMaxLines());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(context.getResources().getInteger(R.integer.arrow_bottom), icon.getPattern());

        icon.performClick();
        assertEquals(context.getResources().getInteger(R.integer.arrow_top), icon.getPattern());

        expandable.setText("");
        assertFalse(expandable.getVisibility() == View.VISIBLE);
    }
}
