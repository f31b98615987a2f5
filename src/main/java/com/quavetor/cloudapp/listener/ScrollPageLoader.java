package com.quavetor.cloudapp.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a scroll stops at the bottom of the list and there is more data.
 * isScrollBottom hears whether each stop is at the bottom; returning true skips the load.
 */
public abstract class ScrollPageLoader extends RecyclerView.OnScrollListener {

    public abstract boolean hasMoreData();

    public abstract void onPageLoadEnabled();

    public abstract boolean isScrollBottom(boolean endScroll);

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        boolean bottom = !recyclerView.canScrollVertically(1);
        if (!isScrollBottom(bottom) && bottom && hasMoreData()) {
            onPageLoadEnabled();
        }
    }
}
