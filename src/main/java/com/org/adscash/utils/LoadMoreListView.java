package com.org.adscash.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its OnLoadMoreListener for more when the user scrolls it to its last item,
 * once, and not again until onLoadMoreComplete(). Layout passes alone (a list that fits on the
 * screen) never ask.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private com.org.adscash.interfaces.OnLoadMoreListener onLoadMoreListener;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean loading;

    public LoadMoreListView(Context context) {
        super(context);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(com.org.adscash.interfaces.OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /**
     * Called by the owner when the asked-for items have arrived (or none will).
     */
    public void onLoadMoreComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && !loading && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Same shape as the app's own OnLoadMoreListener, and one with it.
     */
    public interface OnLoadMoreListener extends com.org.adscash.interfaces.OnLoadMoreListener {
    }
}
