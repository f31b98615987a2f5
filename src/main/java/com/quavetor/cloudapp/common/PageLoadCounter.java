package com.quavetor.cloudapp.common;

/**
 * Paging state of a list: the 1-based page to fetch and how many of the total items have arrived.
 */
public class PageLoadCounter {
    private int mTotalItem;
    private int mLoadedItem;
    private int mPageIndex = 1;

    public PageLoadCounter(int totalItem) {
        mTotalItem = totalItem;
    }

    public void setTotalItem(int totalItem) {
        mTotalItem = totalItem;
    }

    /**
     * Counts the items of the page that just arrived.
     */
    public void checkHasMore(int pageSize) {
        mLoadedItem += pageSize;
    }

    public boolean hasMore() {
        return mLoadedItem < mTotalItem;
    }

    public void nextPage() {
        mPageIndex++;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void reset() {
        mPageIndex = 1;
        mLoadedItem = 0;
    }
}
