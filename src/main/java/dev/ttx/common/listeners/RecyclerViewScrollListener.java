package dev.ttx.common.listeners;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled to within visibleThreshold rows of its end. It is not
 * called again until the list has grown by a page; the footer row that the lists add while loading
 * counts as one row and is not a page. resetScrollData starts over for a list reloaded from its
 * first page.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final int visibleThreshold;
    private int previousTotal = 0;
    private boolean loading = true;

    public RecyclerViewScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        if (loading && totalItemCount > previousTotal) {
            loading = false;
        }
        if (!loading && lastVisibleItem + visibleThreshold >= totalItemCount) {
            loading = true;
            // The footer row the list adds for this load makes the total one more.
            previousTotal = totalItemCount + 1;
            onLoadMore();
        }
    }

    public void resetScrollData() {
        previousTotal = 0;
        loading = true;
    }
}
