/*
 * Shows the user's orders as a paged list with pull-to-refresh, a retry view and a clear-history
 * action. Every load goes through getOrderData, whose callback first ends the spinner and dialog,
 * then chooses the empty, end-of-list or content state. mCounter tracks paging and the total; it
 * is built from the first non-empty response and set to null on refresh. Scrolling to the end
 * requests the next page, and the title bar's right button confirms before clearing history
 * through ClearOrderCallback.
 */
package com.quavetor.cloudapp.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.OrderListAdapter;
import com.quavetor.cloudapp.common.PageLoadCounter;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.listener.ScrollPageLoader;
import com.quavetor.cloudapp.model.MyOrderListData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomSwipeRefreshLayout;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListActivity extends BaseActivity implements CustomSwipeRefreshLayout.RefreshLayout {

    private SwipeRefreshLayout mSrlRefresh;
    private StateLayout mStateLayout;
    private RecyclerView mRecyclerView;
    /**
     * Package-visible so ClearOrderCallback can empty the list and set the total to zero after a
     * clear succeeds.
     */
    OrderListAdapter mAdapter;
    PageLoadCounter mCounter;
    private CustomTitleBar mTitleBar;
    /**
     * Set by the scroll loader; while it is true, loads skip the blocking loading dialog so paging
     * at the bottom stays quiet.
     */
    private boolean isScrollBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mTitleBar = findViewById(R.id.title_bar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        new CustomSwipeRefreshLayout(mSrlRefresh).setOnRefreshListener(this);
        mStateLayout = findViewById(R.id.stateLayout);
        // Retry shows the dialog itself, then reloads through onRefresh so paging state is
        // discarded first.
        mStateLayout.setOnRetryListener(() -> {
            showLoadingDialog();
            onRefresh();
        });
        // Only wires the title bar's right button; nothing is sent until the user confirms the
        // dialog.
        clearList();
        // The adapter's callback resets the counter and reloads from page 1.
        mAdapter = new OrderListAdapter(this, () -> {
            mCounter.reset();
            getOrderData(1);
        });
        mRecyclerView = findViewById(R.id.order_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(loader);
        getOrderData(1);
    }

    ScrollPageLoader loader = new ScrollPageLoader() {
        @Override
        public boolean hasMoreData() {
            // Reads mCounter, which exists only after a non-empty first page has arrived.
            return mCounter.hasMore();
        }

        @Override
        public void onPageLoadEnabled() {
            // load state 1: loading
            mAdapter.setLoadState(1);
            loadMore();
        }

        @Override
        public boolean isScrollBottom(boolean isScrollBottom) {
            OrderListActivity.this.isScrollBottom = isScrollBottom;
            return false;
        }
    };

    private void loadMore() {
        // The counter is advanced before the request, so the call asks for the index after the one
        // last loaded.
        mCounter.nextPage();
        getOrderData(mCounter.getPageIndex());
    }

    private void getOrderData(int pageIndex) {
        // Pages hold ten orders.
        getOrderData(pageIndex, 10);
    }

    private void getOrderData(int pageIndex, int pageSize) {
        if (!isScrollBottom) {
            showLoadingDialog();
        }
        NetUtils.getInstance().getMyOrderList(pageIndex, pageSize, new Callback<MyOrderListData>() {
            @Override
            public void onResponse(Call<MyOrderListData> call, Response<MyOrderListData> response) {
                // Runs ahead of every branch so even empty or bodiless responses stop the spinner
                // and the dialog.
                endRefresh();
                hideLoadingDialog();
                MyOrderListData data = response.body();
                // A later page that is empty or absent ends the list; the orders already shown stay.
                if (pageIndex > 1 && (null == data || null == data.getList() || data.getList().size() == 0)) {
                    mAdapter.setLoadState(3);
                    return;
                }
                // Reached only for page 1: a missing body is shown as an empty list rather than an
                // error.
                if (null == data) {
                    mTitleBar.summaryVisibility(false);
                    mStateLayout.showEmpty();
                    return;
                }
                if (null == data.getList() || data.getList().size() == 0) {
                    mTitleBar.summaryVisibility(false);
                    mStateLayout.showEmpty();
                    return;
                }
                mTitleBar.summaryVisibility(true);
                mStateLayout.showContent();
                // After a refresh mCounter is null, so the first page builds a new counter from
                // the server total; later pages only update the total.
                if (mCounter == null) {
                    mCounter = new PageLoadCounter(data.getTotal());
                } else {
                    mCounter.setTotalItem(data.getTotal());
                }
                // Passes the size of this page alone, not the running count of loaded orders.
                mCounter.checkHasMore(data.getList().size());
                mAdapter.setData(data);
                // load state 2: page loaded, more available; 3: all loaded
                mAdapter.setLoadState(mCounter.hasMore() ? 2 : 3);
            }

            @Override
            public void onFailure(Call<MyOrderListData> call, Throwable t) {
                endRefresh();
                hideLoadingDialog();
                // Any failure, including one on a later page, switches to the network-error view.
                mStateLayout.showNetwork();
            }
        });
    }

    private void clearList() {
        mTitleBar.setRigihtClick(v -> AlertDialogManager.showAlertDialog(getString(R.string.clear_order_history), (dialog, which) -> NetUtils.getInstance().clearOrder(new ClearOrderCallback(this, dialog))));
    }

    @Override
    public void onRefresh() {
        if (mCounter != null) {
            mCounter.reset();
            // Setting it to null makes the next successful response create a fresh counter.
            mCounter = null;
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        getOrderData(1);
    }

    public void endRefresh() {
        if (null != mSrlRefresh) {
            mSrlRefresh.setRefreshing(false);
        }
    }
}
