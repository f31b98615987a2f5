/*
 * Shows a paged list of activities fetched from the server, with pull-to-refresh, a retry view and
 * an invite button. The first page is requested when the view is created. Scrolling to the end
 * advances a PageLoadCounter and requests the next page, while a refresh discards the counter and
 * starts again at page 1. Each successful response creates the counter from the server total if
 * none exists, updates its has-more state, gives the list to the adapter and sets the adapter's
 * footer state. Tapping an item opens either a WebViewActivity page or ActivityDetail, depending
 * on the item's type.
 */
package com.quavetor.cloudapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.ActivityDetail;
import com.quavetor.cloudapp.activity.InviteActivity;
import com.quavetor.cloudapp.adapter.ActivityListAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.common.PageLoadCounter;
import com.quavetor.cloudapp.h5.WebViewActivity;
import com.quavetor.cloudapp.listener.ScrollPageLoader;
import com.quavetor.cloudapp.model.ActivityListData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomSwipeRefreshLayout;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives pull-to-refresh callbacks from CustomSwipeRefreshLayout through onRefresh.
 */
public class WelfareFragment extends BaseFragment implements CustomSwipeRefreshLayout.RefreshLayout {

    private RecyclerView mRecyclerView;
    private ActivityListAdapter mAdapter;
    private ActivityListData mData;
    /**
     * Created from the total in the first successful response and set back to null by refreshList,
     * so it is null between a refresh and that refresh's response.
     */
    private PageLoadCounter mCounter;
    /**
     * Last value reported by the scroll listener; when true, getActivityData skips the loading
     * dialog, so paging shows only the adapter footer.
     */
    private boolean isScrollBottom;
    private SwipeRefreshLayout mBgaRefresh;
    private ImageView mInvite;
    private StateLayout mStateLayout;
    private final int ACTIVITY_TYPE_NORMAL = 0;
    private final int ACTIVITY_TYPE_DISCOUNT = 1;
    private final int ACTIVITY_TYPE_LUCKY_DRAW = 2;
    /**
     * Page size sent with every list request.
     */
    private final int PAGE_SIZE = 10;

    /**
     * Lazily created shared instance: getInstance returns the same fragment until deleteInstance
     * clears it, and the next call then builds a new one.
     */
    private static WelfareFragment sFragment;
    public static WelfareFragment getInstance() {
        if (sFragment == null) {
            sFragment = new WelfareFragment();
        }
        return sFragment;
    }
    public static void deleteInstance() {
        if (sFragment != null) {
            sFragment = null;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welfare, null);
        mAdapter = new ActivityListAdapter(getActivity());
        // Item clicks pass the tapped item's data to toActivityDetail.
        mAdapter.setListener((itemView, position, data) -> {
            toActivityDetail(data);
        });
        initListData(view);
        // Requests page 1 each time the view is created; the counter is created only when that
        // response arrives.
        getActivityData(1);
        return view;
    }

    private void initListData(View view) {
        mStateLayout = view.findViewById(R.id.stateLayout);
        // The error state's retry goes through refreshList, so it also checks connectivity and
        // resets paging.
        mStateLayout.setOnRetryListener(() -> refreshList());
        mInvite = view.findViewById(R.id.invite);
        mInvite.setOnClickListener(v -> { toActivityInvite(); });
        mBgaRefresh = view.findViewById(R.id.bga_refresh);
        // Wraps the swipe layout so its refresh gesture reaches onRefresh on this fragment.
        CustomSwipeRefreshLayout refreshLayout = new CustomSwipeRefreshLayout(mBgaRefresh);
        refreshLayout.setOnRefreshListener(this);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new ScrollPageLoader() {

            @Override
            public boolean hasMoreData() {
                // Asked by the scroll listener before loading more; it reads the counter built
                // from the first response.
                return mCounter.hasMore();
            }

            @Override
            public void onPageLoadEnabled() {
                // load state 1: loading
                mAdapter.setLoadState(mAdapter.LOADING);
                loadMore();
            }

            @Override
            public boolean isScrollBottom(boolean endScroll) {
                // Records the flag for the dialog check in getActivityData.
                isScrollBottom = endScroll;
                Log.d("TAG","9999999 isScrollBottom=" + isScrollBottom);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getActivityData(int pageIndex) {
        if (!isScrollBottom) {
            showLoadingDialog();
        }
        NetUtils.getInstance().getActivityList(pageIndex,PAGE_SIZE,new Callback<ActivityListData>() {
            @Override
            public void onResponse(Call<ActivityListData> call, Response<ActivityListData> response) {
                mStateLayout.showContent();
                endRefresh();
                // A null body leaves the list and footer untouched, but the loading dialog is
                // still hidden below.
                mData = response.body();
                if (mData != null) {
                    if (mCounter == null) {
                        // Only the first response after creation or a refresh sets the total;
                        // later pages reuse it.
                        mCounter = new PageLoadCounter(mData.getTotal());
                    }
                    // The item count of this page, for example 10 with PAGE_SIZE 10, feeds the
                    // counter's has-more decision.
                    mCounter.checkHasMore(mData.getList().size());
                    mAdapter.setData(mData.getList());
                    mAdapter.notifyDataSetChanged();
                    // load state 2: more pages available, 3: all loaded
                    mAdapter.setLoadState(mCounter.hasMore() ? mAdapter.LOADING_COMPLETE : mAdapter.LOADING_END);
                }
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<ActivityListData> call, Throwable t) {
                hideLoadingDialog();
                mStateLayout.showNetwork();
            }
        });
    }

    private void loadMore() {
        // Advances the page before reading its index, so the first call after page 1 requests page
        // 2.
        mCounter.nextPage();
        getActivityData(mCounter.getPageIndex());
    }

    private void toActivityDetail(ActivityListData.ActivityData data) {
        if (data != null) {
            Intent intent;
            // Type 2 items open WebViewActivity with page kind 4, which builds its URL from
            // WEB_VIEW_URL plus the activity id and uid (id 7 gives a query starting
            // ?activity_id=7). All other types open ActivityDetail.
            if (ACTIVITY_TYPE_LUCKY_DRAW == data.getType()) {
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("WEB_VIEW_NAME", 4);
                intent.putExtra("WEB_VIEW_HIDE", false);
                intent.putExtra("WEB_VIEW_URL", data.getWebviewurl());
            } else {
                intent = new Intent(getActivity(), ActivityDetail.class);
            }
            // Both targets receive the id, and WebViewActivity reads it through getActiveId.
            intent.putExtra("WEB_VIEW_ACTIVE_ID", data.getActivityId());
            startActivity(intent);
        }
    }

    private void toActivityInvite() {
        Intent intent = new Intent(getActivity(), InviteActivity.class);
        startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AppUtil.setStatuBar(activity, ContextCompat.getColor(activity, R.color.white),true);
        }
    }

    private void refreshList() {
        // When offline, a refresh stops the spinner and keeps the current counter and list
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showShort(R.string.please_check_internet);
            endRefresh();
            return;
        }
        if (mCounter != null) {
            // Dropping the counter makes the next response rebuild it from a fresh total.
            mCounter.reset();
            mCounter = null;
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        getActivityData(1);
    }

    @Override
    public void onRefresh() {
        refreshList();
    }

    public void endRefresh() {
        if (mBgaRefresh != null) mBgaRefresh.setRefreshing(false);
    }
}
