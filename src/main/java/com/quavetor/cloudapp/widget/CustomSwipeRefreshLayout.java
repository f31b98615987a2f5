/*
 * Not a view. It wraps an existing SwipeRefreshLayout, gives its spinner the primary colour and
 * forwards the refresh gesture to the page's RefreshLayout callback.
 */
package com.quavetor.cloudapp.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavetor.cloudapp.R;

/**
 * 统一下拉刷新的颜色，并把刷新事件转给页面
 */
public class CustomSwipeRefreshLayout {
    private final SwipeRefreshLayout mLayout;

    public interface RefreshLayout {
        void onRefresh();
    }

    public CustomSwipeRefreshLayout(SwipeRefreshLayout layout) {
        mLayout = layout;
        mLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    public void setOnRefreshListener(RefreshLayout listener) {
        // A new listener replaces any earlier one on the layout.
        mLayout.setOnRefreshListener(listener::onRefresh);
    }
}
