/*
 * Robolectric tests of the app's custom views, built directly in a themed context and measured
 * with explicit specs, since no window lays them out. The checks cover the square frames, the
 * checkable button's checked drawable state, the icon view's default glyph and the dot group. They
 * also cover inflating each view by class name, a dialog that ignores back, the divider
 * behaviour's single scroll listener, and the expandable text's collapse and expand.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import fm.castbox.audio.radio.podcast.ui.util.typeface.TypefaceIconView;
import fm.castbox.audio.radio.podcast.ui.views.dialog.MidnightDialog;
import fm.castbox.live.ui.personal.DotGroup;
import live.stream.audio.voice.chat.cuddle.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import live.stream.audio.voice.chat.cuddle.HostRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class CustomViewsTest {

    /**
     * Views are built in the light theme so their themed attributes resolve.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_CastBox_Light);

    /**
     * An exact spec of the given size, used to force a width or height.
     */
    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void viewsKeepTheirOwnBehaviour() {
        SquareFrameLayout square = new SquareFrameLayout(context, null, 0);
        square.measure(exactly(300), exactly(500));
        // The square frame takes its height from its width: 300 wide and offered 500 tall measures
        // 300 tall.
        assertEquals(300, square.getMeasuredHeight());
        SquareFrameLayoutByMinSide byMinSide = new SquareFrameLayoutByMinSide(context, null, 0);
        byMinSide.measure(exactly(300), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        // Sized by the smaller side, an exact width of 300 with at most 500 of height gives 300.
        assertEquals(300, byMinSide.getMeasuredHeight());

        CheckableImageButton button = new CheckableImageButton(context, null, 0);
        button.toggle();
        assertTrue(button.isChecked());
        // The checked state must appear among the drawable states, which is what a checked
        // drawable selects on.
        boolean checkedState = false;
        for (int state : button.getDrawableState()) {
            checkedState |= state == android.R.attr.state_checked;
        }
        assertTrue(checkedState);

        // With no pattern attribute the icon shows the "none" glyph, not the resource id.
        TypefaceIconView icon = new TypefaceIconView(context, null);
        assertEquals(context.getResources().getInteger(R.integer.none), icon.getPattern());

        // Size 5, select index 1, then shrink to 3: three dots remain and the selection stays at
        // 1.
        DotGroup dots = new DotGroup(context, Robolectric.buildAttributeSet().build());
        dots.setDotSize(5);
        dots.selectDot(1);
        dots.setDotSize(3);
        assertEquals(3, dots.getChildCount());
        assertEquals(1, dots.getSelectedIndex());
    }

    @Test
    public void layoutsCanDeclareTheViewsAndADialogOpens() throws ClassNotFoundException {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (Class<?> type : new Class<?>[] {CheckableImageButton.class, SlideTextView.class, ExpandableTextView.class,
                SlidingDrawerContainer.class, SquareFrameLayoutByMinSide.class, TintableImageView.class, TabletRelativeLayout.class}) {
            // createView looks up the constructor taking a Context and an AttributeSet, so each
            // class must have one for layouts to declare it.
            assertEquals(type, inflater.createView(context, type.getName(), null, Robolectric.buildAttributeSet().build()).getClass());
        }
        // An anonymous subclass is shown, and back must leave it showing.
        MidnightDialog dialog = new MidnightDialog(context) { };
        dialog.show();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theDividerWatchesTheTaggedListOnceHoweverOftenItIsLaidOut() {
        CoordinatorLayout parent = new CoordinatorLayout(context);
        View child = new FrameLayout(context);
        List<RecyclerView.OnScrollListener> listeners = new ArrayList<>();
        // Records each scroll listener added, so the test can count them and drive one.
        RecyclerView list = new RecyclerView(context) {
            @Override
            public void addOnScrollListener(OnScrollListener listener) {
                listeners.add(listener);
                super.addOnScrollListener(listener);
            }
        };
        // The tag marks which sibling the behaviour watches.
        list.setTag(context.getString(R.string.divider_line_behavior_scroll_view_tag));
        parent.addView(child);
        parent.addView(list);
        DividerLineBehavior behavior = new DividerLineBehavior(context, Robolectric.buildAttributeSet().build());
        behavior.onLayoutChild(parent, child, View.LAYOUT_DIRECTION_LTR);
        // A second layout pass must not add a second listener.
        behavior.onLayoutChild(parent, child, View.LAYOUT_DIRECTION_LTR);
        assertEquals(1, listeners.size());

        // Scrolling down 50 px raises the child to the card elevation.
        listeners.get(0).onScrolled(list, 0, 50);
        assertEquals(context.getResources().getDimension(R.dimen.card_view_elevation), child.getElevation(), 0.01f);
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
        // The children were added by hand, so onFinishInflate is called to let the view find them
        // by id.
        expandable.onFinishInflate();
        // Attaching to a parent gives the view layout params to measure with.
        new FrameLayout(context).addView(expandable, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            lines.append("line ").append(i).append('\n');
        }
        expandable.setText(lines);
        expandable.measure(exactly(400), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(View.VISIBLE, expandable.getVisibility());
        // Twenty lines exceed the collapsed limit, so the text is capped at 8 lines and the toggle
        // shows the down arrow.
        assertEquals(8, text.getMaxLines());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(context.getResources().getInteger(R.integer.arrow_bottom), icon.getPattern());

        // Tapping the toggle expands the text and flips the arrow up.
        icon.performClick();
        assertEquals(context.getResources().getInteger(R.integer.arrow_top), icon.getPattern());

        // Empty text hides the whole view.
        expandable.setText("");
        assertFalse(expandable.getVisibility() == View.VISIBLE);
    }
}
