package com.lordatia.x1.x1.listeners;

import android.widget.AbsListView;

import com.lordatia.x1.x1.fragments.ContentRefreshable;

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold rows of its end.
 * The first page is the one already shown, so the first load asks for page FIRST_PAGE + 1.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private final int visibleThreshold;

    /**
     * The last page asked for.
     */
    private int currentPage = ContentRefreshable.FIRST_PAGE;

    /**
     * The row count after the last load; a load is over once the list grows past it.
     */
    private int previousTotalItemCount = 0;

    private boolean loading = true;

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
            if (loading) {
                currentPage++;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Called when the list needs the given page.
     *
     * @return true when the page is being loaded.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    /**
     * Starts counting again from the first page, after the list was replaced.
     */
    public void resetState() {
        currentPage = ContentRefreshable.FIRST_PAGE;
        previousTotalItemCount = 0;
        loading = true;
    }
}
