package com.alratec.view.customview.uprefreshscrollview;

import android.view.View;

/**
 * Gives the wrapper a path to the wrapped list's own setEmptyView, because the public setEmptyView
 * is routed through the wrapper.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls the {@link android.widget.AdapterView#setEmptyView(android.view.View)} method on
     * the AbsListView that this class wraps. Using OnRefreshListView class calls this method,
     * instead of the normal setEmptyView method. Called from PullToRefreshBase.
     *
     * @param emptyView - Empty View to be used
     */
    void setEmptyViewInternal(View emptyView);

    /**
     * Should call PullToRefreshBase.setEmptyView() which will then
     * automatically call the EmptyViewMethodAccessor.setEmptyViewInternal()
     * method instead of the standard setEmptyView().
     *
     * @param emptyView - Empty View to be used
     */
    void setEmptyView(View emptyView);
}
