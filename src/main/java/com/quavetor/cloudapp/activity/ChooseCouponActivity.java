/*
 * Shows the user's coupons for a given type and price and returns the one the user taps as the
 * activity result. The intent provides type, price, the previously chosen row ("position") and the
 * purchase quantity ("number"). The quantity blocks discount coupons for multi-device purchases.
 * The result carries the coupon, its row and a "bcheck" flag telling whether the row differs from
 * the one chosen before.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.blankj.utilcode.util.ToastUtils;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.CouponListAdapter;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.StateLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseCouponActivity extends BaseActivity {
    private int type = 0;
    private String price = null;
    private CouponListAdapter mAdapter;
    private ListView mList;
    private StateLayout mStateLayout;
    private CouponData.CouponDetail mCurrentData;
    /**
     * Row chosen on the previous visit, or -1 when none; it drives both the preselection after
     * loading and the bcheck flag.
     */
    private int mPosition;
    /**
     * Defaults to -1 when the extra is absent, which never exceeds 1 and so never blocks a
     * discount coupon.
     */
    private int mBuyNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent starter = this.getIntent();
        if (starter != null) {
            type = starter.getIntExtra("type", 0);
            price = starter.getStringExtra("price");
            mPosition=starter.getIntExtra("position", -1);
            mBuyNumber=starter.getIntExtra("number", -1);


        }
        getCouponData(type, price);
        setContentView(R.layout.activity_choose_coupon);
        mStateLayout = findViewById(R.id.stateLayout);
        mStateLayout.setOnRetryListener( () -> {
            getCouponData(type, price);
        });
        mAdapter = new CouponListAdapter(this, true,4);
        mList = findViewById(R.id.coupon_list);
        // Single-choice mode, so checking the returned row or the preselected row unchecks any
        // other.
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener((parent, view, position, id) -> {
            mCurrentData = (CouponData.CouponDetail) mAdapter.getItem(position);
            if (mCurrentData != null) {
                Log.d(TAG,  "setOnItemClickListener " + mCurrentData.getName() );


                // discount coupons may only be used when buying a single device
                if(((mCurrentData.getDiscountAmout() >0)&& ( mBuyNumber>1))){
                    mList.setItemChecked(position,false);
                    ToastUtils.showLong("购买多台设备，不能使用折扣券，只有单台才能使用！");

                    return;

                }

                Intent intent = new Intent();
                intent.putExtra("coupon",mCurrentData);
                Bundle positionBundle = new Bundle();
                positionBundle.putInt("position", position);
                // putExtras merges each bundle into the intent's existing extras, so coupon,
                // position and bcheck all reach the caller.
                intent.putExtras(positionBundle);
                // bcheck is 0 when the same row as before is tapped again and 1 otherwise: with a
                // previous position of 2, tapping row 2 gives 0 and tapping row 0 gives 1. With no
                // previous choice (-1) it is always 1.
                if(mPosition== position) {
                    Bundle checkBundle = new Bundle();
                    checkBundle.putInt("bcheck", 0);
                    intent.putExtras(checkBundle);
                } else{
                    Bundle checkBundle = new Bundle();
                    checkBundle.putInt("bcheck", 1);
                    intent.putExtras(checkBundle);
                }

                    setResult(RESULT_OK,intent);
                    finish();
            }else{
                Log.d(TAG,  "setOnItemClickListener  null" );
            }
        });
    }

    private void getCouponData(int couponType, String price) {
        showLoadingDialog();
        NetUtils.getInstance().getMyCoupon(couponType, price,new Callback<CouponData>(){

            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                hideLoadingDialog();
                mStateLayout.showContent();
                try {
                    CouponData data = response.body();
                    if (data != null) {
                        mAdapter.setData(data);
                        mAdapter.notifyDataSetChanged();
                        // Restores the previous choice only after the adapter has its data, so the
                        // row exists when it is checked.
                        if(mPosition>=0)
                            mList.setItemChecked(mPosition,true);
                    }
                }
                catch(Exception e){
                    // Any exception while filling the list is logged and leaves the content view
                    // shown with whatever the adapter already holds.
                    Log.d(TAG,"onResponse: fail " + e.toString());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                hideLoadingDialog();
                TextShowUtils.showNetException(t.getMessage());
                // The network-error page, with its retry, appears only for failures that
                // TextShowUtils classifies as network errors; other failures show only the
                // message.
                if (TextShowUtils.isNetException(t.getMessage())) {
                    mStateLayout.showNetwork();
                }

            }


        });
    }



}
