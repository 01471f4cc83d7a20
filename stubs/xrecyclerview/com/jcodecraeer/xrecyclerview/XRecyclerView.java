// Replacement for the XRecyclerView library (not served here): a RecyclerView that asks for more rows at its end, written from the app's calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * No pull-down header or loading footer is drawn here: the progress styles and arrow image are
 * accepted and unused, and pull-to-refresh is never started by this view.
 */
public class XRecyclerView extends RecyclerView {
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private LoadingListener loadingListener;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    /** Ends a refresh or a load-more, so the next scroll to the end asks again. */
    public void refreshComplete() {
        loadingData = false;
    }

    /** onLoadMore once the last row is shown, while load-more is on and no load is running. */
    private void checkLoadMore() {
        if (!loadingMoreEnabled || loadingData) {
            return;
        }
        // Only a LinearLayoutManager, or a grid, which extends it, works in this stub, while
        // XRecyclerView also handles StaggeredGridLayoutManager.
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last == getAdapter().getItemCount() - 1) {
            loadingData = true;
            loadingListener.onLoadMore();
        }
    }
}
