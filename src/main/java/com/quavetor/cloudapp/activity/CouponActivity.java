/*
 * Lists the user's coupons under three tabs (unused, used, expired) with pull-to-refresh and a
 * state layout for loading, empty and network-error views. A single request fills the adapter;
 * changing tabs only changes the adapter's state and redraws, with no new request. Swipe refresh
 * and the state layout's retry both call onRefresh, which clears the adapter and fetches again.
 * Choosing an unused coupon sends the user to MainActivity.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.CouponListAdapter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomSwipeRefreshLayout;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的优惠券页面
 */
public class CouponActivity extends TabSelectActivity implements CouponListAdapter.CouponToUseListener
        , CustomSwipeRefreshLayout.RefreshLayout {

    // 加载状态
    private StateLayout mStateLayout;
    private CouponListAdapter mAdapter;
    private SwipeRefreshLayout mMsgRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化加载状态
        mStateLayout = findViewById(R.id.stateLayout);
        // Retry from the error or empty view goes through the same path as a pull-down refresh.
        mStateLayout.setOnRetryListener(this::onRefresh);
        mMsgRefresh = findViewById(R.id.msg_refresh);
        CustomSwipeRefreshLayout refreshLayout = new CustomSwipeRefreshLayout(mMsgRefresh);
        refreshLayout.setOnRefreshListener(this);
        mAdapter = new CouponListAdapter(this,false,0,5);
        // Title, colour and tab labels are assigned before initView() is called, and the adapter
        // is attached to mListView only after it.
        mTitle = getResources().getString(R.string.coupon);
        mColor = getResources().getColor(R.color.color_vip_primary);
        // 待使用、已使用、已过期
        TAB_STRING = new int[] { R.string.unused ,R.string.used ,R.string.expired};
        initView();
        mListView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        showLoadingDialog();
        getCouponData();
    }

    @Override
    protected void onTabItemSelected(int pos) {
        Log.d(TAG,"onTabItemSelected + "+pos);
        // All coupons are already in the adapter, so a tab change only sets its state and redraws.
        mAdapter.setState(pos);
        mAdapter.notifyDataSetChanged();
    }

    private void getCouponData() {
        NetUtils.getInstance().getMyCoupon(0, "0.00", new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                // Both the loading dialog and the refresh spinner are ended first, so every later
                // path leaves them stopped.
                hideLoadingDialog();
                endRefresh();
                CouponData data = response.body();
                // A missing body and no coupon in any tab both end on the empty view, and the
                // adapter keeps whatever it held before.
                if(data == null){
                    mStateLayout.showEmpty();
                    return;
                }
                if(data.getList().size() + data.getUsedlist().size() + data.getExpirelist().size() == 0){
                    mStateLayout.showEmpty();
                    return;
                }
                mStateLayout.showContent();
                if (data != null) {
                    mAdapter.setData(data);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                hideLoadingDialog();
                endRefresh();
                // The message is always shown, but the network view is shown only when the error
                // is judged a network error, otherwise the state layout stays as it was.
                TextShowUtils.showNetException(t.getMessage());
                if(TextShowUtils.isNetException(t.getMessage())){
                    mStateLayout.showNetwork();
                }
            }
        });
    }

    @Override
    public void onClickCouponToUse() {
        // 0: 待使用
        if (mAdapter.getState() == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            // The extra "current" with value 1 selects which page MainActivity opens on.
            intent.putExtra("current",1);
            startActivity(intent);
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        if(mAdapter != null){
            // The old list is cleared before fetching so a failed or empty reload does not leave
            // stale coupons visible.
            mAdapter.clearData();
        }
        getCouponData();
    }

    /**
     * 结束下拉刷新
     */
    public void endRefresh() {
        if (mMsgRefresh != null){
            mMsgRefresh.setRefreshing( false);
        }
    }
}
