// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreView (not served): the footer layout of a
// list that loads more, with its loading, failed and end views.
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
