/*
 * Replacement for the Endless load-more helper for RecyclerView (com.github.ybq.endless), which is
 * not served. setAdapter puts a wrapper around the given adapter on the RecyclerView; the wrapper
 * adds one footer row holding the loading view while a page loads. Each time the user scrolls
 * the list (a LinearLayoutManager) to its last item, the listener is asked for the next page
 * (2, 3, ...), never before setAdapter and not again until loadMoreComplete.
 */
package com.github.ybq.endless;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Endless {

    private static final int FOOTER_VIEW_TYPE = -0x656e64;

    private final RecyclerView recyclerView;
    private final View loadingView;
    private LoadMoreListener loadMoreListener;
    private FooterAdapter footerAdapter;
    private int page = 1;
    /**
     * A page was asked for and loadMoreComplete has not come yet.
     */
    private boolean loading;
    /**
     * The footer row is in the list; set together with its notifyItemInserted.
     */
    private boolean footerShown;

    private Endless(RecyclerView recyclerView, View loadingView) {
        this.recyclerView = recyclerView;
        this.loadingView = loadingView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a real move towards the end counts: layout passes report (0, 0), and
                // answering those would keep asking for pages of a list that fits on screen.
                if ((dx > 0 || dy > 0) && isAtEnd()) {
                    startLoading();
                }
            }
        });
    }

    public static Endless applyTo(RecyclerView recyclerView, View loadingView) {
        return new Endless(recyclerView, loadingView);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Starts over at page 1 with the given adapter, wrapped, on the RecyclerView.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (footerAdapter != null) {
            footerAdapter.release();
        }
        page = 1;
        loading = false;
        footerShown = false;
        footerAdapter = new FooterAdapter(adapter);
        recyclerView.setAdapter(footerAdapter);
    }

    public void loadMoreComplete() {
        loading = false;
        if (footerShown) {
            footerShown = false;
            footerAdapter.notifyDataSetChanged();
        }
    }

    private boolean isAtEnd() {
        if (footerAdapter == null || loadMoreListener == null || loading
                || recyclerView.getAdapter() != footerAdapter
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        int count = footerAdapter.inner.getItemCount();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        return count > 0 && last != RecyclerView.NO_POSITION && last >= count - 1;
    }

    private void startLoading() {
        loading = true;
        final FooterAdapter adapter = footerAdapter;
        // Posted: the data may not change inside a scroll callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != footerAdapter || !loading) {
                    return;
                }
                footerShown = true;
                adapter.notifyItemInserted(adapter.inner.getItemCount());
                page++;
                loadMoreListener.onLoadMore(page);
            }
        });
    }

    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    private static final class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The given adapter's rows, then the footer row while loading.
     */
    private final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        final RecyclerView.Adapter inner;

        // The app's adapters report their changes with notifyDataSetChanged alone.
        private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        FooterAdapter(RecyclerView.Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        private boolean isFooter(int position) {
            return footerShown && position == inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + (footerShown ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? FOOTER_VIEW_TYPE : inner.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTER_VIEW_TYPE) {
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FooterHolder(container);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterHolder) {
                // There is one loading view: move it into whichever footer row is bound.
                ViewGroup container = (ViewGroup) holder.itemView;
                if (loadingView.getParent() != container) {
                    if (loadingView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                    }
                    container.addView(loadingView);
                }
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
