/*
 * Shows a paged list of point records, fetching ten per page from NetUtils.getIntegralDetail into
 * an IntegralDetailListAdapter. A PageLoadCounter is created from the total of the first non-empty
 * response. It then tracks the page index and whether more pages remain. The scroll listener asks
 * the counter for more and calls loadMore, which advances the page and fetches again.
 * Pull-to-refresh and the retry button both go through onRefresh, which drops the counter and
 * clears the adapter so paging starts over from page 1.
 */
package com.quavetor.cloudapp.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.IntegralDetailListAdapter;
import com.quavetor.cloudapp.common.PageLoadCounter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.listener.ScrollPageLoader;
import com.quavetor.cloudapp.model.IntegralDetail;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomSwipeRefreshLayout;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreDetailActivity extends BaseActivity implements CustomSwipeRefreshLayout.RefreshLayout {

    private StateLayout mStateLayout;
    private SwipeRefreshLayout mSrlRefresh;
    private RecyclerView mDetaiList;
    private IntegralDetailListAdapter mAdapter;
    private PageLoadCounter mCounter;
    /**
     * Set by the scroll listener. While it is true, page fetches do not show the loading dialog.
     */
    private boolean isScrollBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        mStateLayout = findViewById(R.id.stateLayout);
        mStateLayout.setOnRetryListener(() -> {
            showLoadingDialog();
            onRefresh();
        });

        mSrlRefresh = findViewById(R.id.srl_refresh);
        CustomSwipeRefreshLayout customSrlLayout = new CustomSwipeRefreshLayout(mSrlRefresh);
        customSrlLayout.setOnRefreshListener(this);

        mAdapter = new IntegralDetailListAdapter(this);
        mDetaiList = findViewById(R.id.score_detail_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mDetaiList.setLayoutManager(manager);
        mDetaiList.setAdapter(mAdapter);

        mDetaiList.addOnScrollListener(new ScrollPageLoader() {
            @Override
            public boolean hasMoreData() {
                return mCounter.hasMore();
            }

            @Override
            public void onPageLoadEnabled() {
                // Load state 1 is set before the request. The response then sets 2 when more pages
                // remain or 3 when none do.
                mAdapter.setLoadState(1);
                ScoreDetailActivity.this.loadMore();
            }

            @Override
            public boolean isScrollBottom(boolean isBottom) {
                isScrollBottom = isBottom;
                return false;
            }
        });
        getIntegralData(1);
    }

    private void loadMore() {
        // The counter is advanced before its index is read, so after page 1 the next request asks
        // for page 2.
        mCounter.nextPage();
        getIntegralData(mCounter.getPageIndex());
    }

    private void getIntegralData(int pageIndex) {
        if (!isScrollBottom) {
            showLoadingDialog();
        }
        // The page size is fixed at 10 records per request.
        NetUtils.getInstance().getIntegralDetail(pageIndex, 10, new Callback<IntegralDetail>() {
            @Override
            public void onResponse(Call<IntegralDetail> call, Response<IntegralDetail> response) {
                hideLoadingDialog();
                endRefresh();
                IntegralDetail data = response.body();
                // A null body and an empty list both show the empty state and return before the
                // counter or the adapter is touched.
                if (data == null) {
                    mStateLayout.showEmpty();
                    return;
                }
                if (data.getList() == null || data.getList().size() == 0) {
                    mStateLayout.showEmpty();
                    return;
                }
                mStateLayout.showContent();

                // The counter is built only from the total of the first page that has data, and
                // later pages reuse it. onRefresh sets it back to null so the next page-1 response
                // rebuilds it.
                if (mCounter == null) {
                    mCounter = new PageLoadCounter(data.getTotal());
                }

                // The number of records actually received lets the counter decide whether another
                // page exists.
                mCounter.checkHasMore(data.getList().size());
                mAdapter.setData(data);
                mAdapter.setLoadState(mCounter.hasMore() ? 2 : 3);
            }

            @Override
            public void onFailure(Call<IntegralDetail> call, Throwable t) {
                hideLoadingDialog();
                endRefresh();
                TextShowUtils.showNetException(t.getMessage());
                // The network-error state is shown only when the message is classed as a network
                // exception. Other failures only show the message.
                if (TextShowUtils.isNetException(t.getMessage())) {
                    mStateLayout.showNetwork();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (mCounter != null) {
            // The counter is reset and then discarded, so the next successful response creates a
            // fresh one.
            mCounter.reset();
            mCounter = null;
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        getIntegralData(1);
    }

    public void endRefresh() {
        if (mSrlRefresh != null) {
            mSrlRefresh.setRefreshing(false);
        }
    }
}
