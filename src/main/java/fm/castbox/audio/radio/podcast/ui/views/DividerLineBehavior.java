/*
 * Scrolling-view behavior for a CoordinatorLayout child under an AppBarLayout that raises the
 * child's elevation as tagged lists scroll. On each layout pass it finds view groups tagged with
 * the divider_line_behavior_scroll_view_tag string and attaches scroll listeners to them. Each
 * listener turns the scrolled distance into a ratio clamped to 0..1 over fadeDistance. It then
 * sets the child's elevation and translationZ to that ratio times the card_view_elevation
 * dimension, only on API 21 and above.
 */
package fm.castbox.audio.radio.podcast.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import live.stream.audio.voice.chat.cuddle.R;

public class DividerLineBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Result of the most recent tag search, replaced on every layout pass.
     */
    private List<View> taggedViews;
    // The RecyclerViews that have their scroll listener, so a later layout pass adds no other.
    private final List<View> watchedViews = new ArrayList<>();
    /**
     * Elevation reached once the scrolled distance is at least fadeDistance.
     */
    float maxElevation;

    /**
     * Distance in pixels over which elevation rises from zero to maxElevation; the default of 1
     * means almost any scroll gives full elevation.
     */
    float fadeDistance = 1;

    public DividerLineBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DividerLineBehavior);
        fadeDistance = a.getDimension(R.styleable.DividerLineBehavior_fadeDistance, 1);
        a.recycle();
        if (context != null && context.getResources() != null) {
            maxElevation = context.getResources().getDimension(R.dimen.card_view_elevation);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final View child, int layoutDirection) {
        // This runs on every layout pass, so the tagged views are searched again; a RecyclerView
        // gets its listener on the first pass that finds it.
        taggedViews = findViewsByTag(parent, parent.getContext().getResources().getString(R.string.divider_line_behavior_scroll_view_tag));

        for (final View scrollView: taggedViews) {
            // A ListView holds a single scroll listener, so setting it again on each layout pass
            // replaces the previous one rather than stacking them.
            if (scrollView instanceof ListView) {
                ((ListView) scrollView).setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        View c = view.getChildAt(0);
                        int scrollY = 0;
                        if(c != null) {
                            // The scroll offset is estimated from the first visible row, treating
                            // all rows as its height; for example, item 3 with 100 px rows and a
                            // top of -20 gives 20 + 300 = 320.
                            scrollY = -c.getTop() + firstVisibleItem * c.getHeight();
                        }
                        if (view != null) {
                            float ratio = (float) scrollY / fadeDistance;
                            // Clamp to 0..1; for example, scrollY 320 with fadeDistance 160 gives
                            // 2, which is clamped to 1.
                            ratio = (ratio < 0) ? 0 : ratio;
                            ratio = (ratio > 1) ? 1 : ratio;
                            if (Build.VERSION.SDK_INT >= 21) {
                                child.setElevation(ratio * maxElevation);
                                child.setTranslationZ(ratio * maxElevation);
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }
                });
            } else if (scrollView instanceof RecyclerView && !watchedViews.contains(scrollView)) {
                watchedViews.add(scrollView);
                ((RecyclerView) scrollView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    // The total counts only deltas seen since the listener was added, so it starts
                    // at 0 wherever the list already was.
                    int totalScrollY = 0;
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Scrolling back up gives a negative dy, which brings the total back
                        // toward zero and lowers the elevation.
                        totalScrollY += dy;
                        if(scrollView != null) {
                            float ratio = (float) totalScrollY / fadeDistance;
                            ratio = (ratio < 0) ? 0 : ratio;
                            ratio = (ratio > 1) ? 1 : ratio;
                            if (Build.VERSION.SDK_INT >= 21) {
                                child.setElevation(ratio * maxElevation);
                                child.setTranslationZ(ratio * maxElevation);
                            }
                        }
                    }
                });
            }
        }

        // The base behavior still lays the child out below the app bar.
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Depth-first search over view groups only: plain views are skipped even if tagged, and a
     * matching group's children are not searched further.
     */
    private static List<View> findViewsByTag(final ViewGroup root, final Object tag) {
        final List<View> result = new ArrayList<>();
        int N = root.getChildCount();
        for (int i = 0; i < N; ++i) {
            final View child = root.getChildAt(i);
            if (!(child instanceof ViewGroup)) {
                continue;
            }

            Object rtag = child.getTag();
            // Tags are compared with equals, so a String tag equal to the resource string matches.
            if (rtag == null || !rtag.equals(tag)) {
                result.addAll(findViewsByTag((ViewGroup) child, tag));
            } else {
                result.add(child);
            }

        }
        return result;
    }
}
