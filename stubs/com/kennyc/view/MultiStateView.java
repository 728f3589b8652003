// Stand-in for the MultiStateView library (not served): shows one of its states, the content (its
// child) or the loading, empty or error layout named by the msv_* attributes.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;

    private static final String NS = "http://schemas.android.com/apk/res-auto";

    private final View[] views = new View[4];
    private int viewState;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        String[] names = {null, "msv_errorView", "msv_emptyView", "msv_loadingView"};
        for (int state = 1; state < names.length; state++) {
            // Attributes are read straight from the AttributeSet, so layouts given through a style
            // or theme are not seen, unlike the library's styled-attribute lookup.
            int layout = attrs.getAttributeResourceValue(NS, names[state], 0);
            if (layout != 0) {
                views[state] = inflater.inflate(layout, this, false);
                addView(views[state]);
            }
        }
        viewState = attrs.getAttributeIntValue(NS, "msv_viewState", VIEW_STATE_CONTENT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != views[1] && child != views[2] && child != views[3]) {
                views[VIEW_STATE_CONTENT] = child;
            }
        }
        setViewState(viewState);
    }

    public View getView(int state) {
        return views[state];
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int state) {
        viewState = state;
        for (int i = 0; i < views.length; i++) {
            if (views[i] != null) {
                views[i].setVisibility(i == state ? VISIBLE : GONE);
            }
        }
    }
}
