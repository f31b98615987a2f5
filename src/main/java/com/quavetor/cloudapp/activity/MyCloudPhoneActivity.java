/*
 * Shows the user's cloud phones, fetched from the server and grouped by VIP level, and opens
 * bottom-sheet dialogs to renew or upgrade a phone. getCloudPhoneData rebuilds one inflated group
 * per level; addDataToView sizes each group's ListView to its full content and wires the renew and
 * upgrade buttons to showRenewDialog and showUpgradeDialog. Each dialog wraps a PayDetailView
 * whose pay button asks getPayManager() for an order priced by getFinalPrice. A coupon picked on
 * another screen returns through onActivityResult with request 101 and is pushed into whichever
 * PayDetailView is open. A pay-success broadcast refetches the list and dismisses any open dialog.
 */
package com.quavetor.cloudapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.adapter.CloudPhoneListAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.model.CloudPhoneData;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.model.RenewMealsData;
import com.quavetor.cloudapp.model.UpgradeMealsData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.SettingListItem;
import com.quavetor.cloudapp.widget.StateLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCloudPhoneActivity extends BaseActivity implements SettingListItem.SettingCheckClick {



    /**
     * Collects the ListView of each group added by addDataToView.
     */
    private ArrayList<ListView> mListViews = new ArrayList<>();
    /**
     * Formats the fallback price with two decimals, for example 12.5f becomes "12.50".
     */
    protected DecimalFormat mDecFormat = new DecimalFormat("0.00");

    private LinearLayout mGroupView;
    /**
     * Opening either dialog nulls the other view, so at most one of mRenewView and mUpgradeView is
     * set. getFinalPrice and onActivityResult both depend on this.
     */
    private PayDetailView mRenewView;
    private PayDetailView mUpgradeView;
    private BottomDialog mRenewDialog;
    private BottomDialog mUpgradeDialog;
    /**
     * This is the coupon returned by the picker; it is reset whenever a dialog opens or the coupon
     * is unchecked.
     */
    public CouponData.CouponDetail mCurrentCoupon;

    private StateLayout mStateLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud_phone);


        mStateLayout = findViewById(R.id.stateLayout);
        mStateLayout.setOnRetryListener(() -> getCloudPhoneData());

        mGroupView = findViewById(R.id.group_view);

        getCloudPhoneData();

        // The receiver is registered here and unregistered in onDestroy, so it listens for as long
        // as the activity exists.
        registerReceiver(mReceiver,makeFilter());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    private IntentFilter makeFilter(){

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_PAY_SUCCESS");
        return intentFilter;
    }

    private void getCloudPhoneData() {

        // The loading dialog is hidden again in both callbacks.
        showLoadingDialog();

        NetUtils.getInstance().getMyPhoneWithVip(new Callback<CloudPhoneData>() {
            @Override
            public void onResponse(Call<CloudPhoneData> call, Response<CloudPhoneData> response) {
                hideLoadingDialog();

                CloudPhoneData result = response.body();
                // Retrofit returns a null body for unsuccessful HTTP responses, so those are shown
                // as the empty state too.
                if (result == null){
                    mStateLayout.showEmpty();
                    return;
                }

                if (result.getList() == null || result.getList().size() == 0){
                    mStateLayout.showEmpty();
                    return;
                }

                mStateLayout.showContent();

                // Old groups are removed first, so the refetch after a payment replaces the list
                // instead of appending to it.
                mGroupView.removeAllViews();
                for (CloudPhoneData.VIPGroup group : result.getList()){
                    addDataToView(group);
                }

            }

            @Override
            public void onFailure(Call<CloudPhoneData> call, Throwable t) {
                hideLoadingDialog();
                // Only failures recognised as network errors switch to the network state; for
                // other failures the current state stays on screen.
                if (TextShowUtils.isNetException(t.getMessage()))
                    mStateLayout.showNetwork();
            }
        });
    }

    private void addDataToView(CloudPhoneData.VIPGroup data) {
        // The anonymous listener captures data, so each group's buttons use that group's level
        // name.
        View group = LayoutInflater.from(this).inflate(R.layout.view_cloud_phone_group, null);
        TextView name = group.findViewById(R.id.group_name);
        ListView list = group.findViewById(R.id.group_list);

        name.setText(data.getLevelName());
        list.setAdapter(new CloudPhoneListAdapter(MyCloudPhoneActivity.this, data, new CloudPhoneListAdapter.OnItemClickListener() {
            @Override
            public void onRenewClick(int position, CloudPhoneData.VIPGroup.CloudPhoneDetail detail) {
                // Both buttons check connectivity first, because each dialog starts loading its
                // own data as soon as it is built.
                if (!NetworkUtils.isNetworkAvailable(MyCloudPhoneActivity.this)){
                    ToastUtils.showShort(R.string.please_check_internet);
                    return;
                }
                showRenewDialog(data.getLevelName(),detail);
            }

            @Override
            public void onUpgradeClick(int position, CloudPhoneData.VIPGroup.CloudPhoneDetail detail) {
                if (!NetworkUtils.isNetworkAvailable(MyCloudPhoneActivity.this)){
                    ToastUtils.showShort(R.string.please_check_internet);
                    return;
                }
                showUpgradeDialog(detail);
            }
        }));

        mListViews.add(list);
        mGroupView.addView(group);
        // This runs after the group is added, so each ListView is sized to show every row at once
        // instead of scrolling inside its own bounds.
        setListViewHeightBasedOnChildren(list);
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // Example: three rows measuring 60 px each with a 2 px divider give 180 + 2 × 2 = 184 px.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    private void showRenewDialog(String name, CloudPhoneData.VIPGroup.CloudPhoneDetail data) {
        // 2 = renew
        mRenewView = new PayDetailView(this, 2, "mycloud", new PayDetailView.onPayClickedListener() {
            @Override
            public void onPayClicked() {
                RenewMealsData.RenewMealData meal = (RenewMealsData.RenewMealData)mRenewView.getCurrentMeal();
                if(meal == null){
                    Toast.makeText(getApplicationContext(), getString(R.string.choose_meals), Toast.LENGTH_LONG).show();
                    return;
                }
                // A coupon id of 0 means no coupon; the price comes from mRenewView, because
                // mUpgradeView was nulled when this dialog opened.
                getPayManager().getRenewOreder(
                        String.valueOf(data.getPhoneId()), meal.getMealId(), mRenewView.mCurrentCoupon!=null ? mRenewView.mCurrentCoupon.getCouponCardid(): 0,
                        mRenewView.getCurrentPayType(), getFinalPrice(meal.getPrice()));


                // The dialog closes as soon as the order is requested, without waiting for the
                // payment result.
                mRenewDialog.dismiss();

            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRenewView.setLayoutParams(layoutParams);
        mRenewView.setTag(name);

        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setContentView(mRenewView);
        mRenewDialog = builder.create();
        // Clearing the coupon and the upgrade view makes getFinalPrice and coupon results apply to
        // this renew view.
        mCurrentCoupon = null;
        mUpgradeView = null;
        mRenewView.setPhoneType(data.getModelName());
        // The view loads the renewal meals for this phone id by itself.
        mRenewView.startGetData(data.getPhoneId());
        // The renew dialog is set to the screen height minus 90 dp; the upgrade dialog keeps its
        // default height.
        mRenewDialog.setDialogHeight(ScreenUtils.getScreenHeight() - ScreenUtil.dp2px(90));
        mRenewDialog.setTitle(name + getResources().getString(R.string.menu_renew));
        mRenewDialog.show();
    }

    private void showUpgradeDialog(CloudPhoneData.VIPGroup.CloudPhoneDetail data) {

        int currentType = data.getType();
        // Phone types rejected by AppUtil.isCanUpgrade get a toast and no dialog.
        if (!AppUtil.isCanUpgrade(currentType)){
            ToastUtils.showShort(R.string.do_not_support_upgrade);
            return;
        }
        // 3 = upgrade
        mUpgradeView = new PayDetailView(this, 3, "mycloud", new PayDetailView.onPayClickedListener() {
            @Override
            public void onPayClicked() {
                UpgradeMealsData.UpgradeMealData meal = (UpgradeMealsData.UpgradeMealData)mUpgradeView.getCurrentMeal();
                // With no meal chosen, tapping pay does nothing. With a meal, the order is
                // requested but the dialog stays open until the pay-success broadcast dismisses
                // it.
                if (meal != null) {
                    getPayManager().getUpgradeOrder(data.getPhoneId(), meal.getLevelId(), data.getModelId(),
                            mUpgradeView.mCurrentCoupon!=null ? mUpgradeView.mCurrentCoupon.getCouponCardid():0, mUpgradeView.getCurrentPayType(), getFinalPrice(meal.getPrice()),
                            meal.getCurrentTime());
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mUpgradeView.setLayoutParams(layoutParams);
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setContentView(mUpgradeView);
        mUpgradeDialog = builder.create();
        // This mirrors the renew path: clearing the renew view makes pricing and coupon results
        // use the upgrade view.
        mCurrentCoupon = null;
        mRenewView = null;
        mUpgradeView.setPhoneType(data.getModelName());
        mUpgradeView.startGetData(data.getPhoneId());
        mUpgradeDialog.setTitle(getResources().getString(R.string.menu_upgrade));
        mUpgradeDialog.show();
    }


    @Override
    public void onCheck(View view, boolean isChecked) {
        // Only unchecking has an effect; checking keeps whatever coupon is already stored.
        if (!isChecked) {
            mCurrentCoupon = null;
        }
    }

    private String getFinalPrice(float price) {
        // The upgrade view takes precedence over the renew view. The price argument is only used
        // when neither view exists, for example 9.9f gives "9.90".
        if(mUpgradeView != null){
            return mUpgradeView.getmFinalPrice();
        }
        if(mRenewView != null){
            Log.d("price", mRenewView.getmFinalPrice());
            return mRenewView.getmFinalPrice();
        }
        else{
            return mDecFormat.format(price);
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The switch acts on the pay-success action only, the one action makeFilter registers.
            switch (action){
                case "ACTION_PAY_SUCCESS":
                    getCloudPhoneData();
                    if (mRenewDialog != null && mRenewDialog.isShowing()){
                        mRenewDialog.dismiss();
                    }
                    if (mUpgradeDialog != null && mUpgradeDialog.isShowing()){
                        mUpgradeDialog.dismiss();
                    }

                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // coupon selection result
            case 101:
                int select = -1;
                int isCheck = -1;
                // A cancelled result leaves the coupon and both views unchanged.
                if (resultCode == RESULT_OK) {
                    mCurrentCoupon = (CouponData.CouponDetail) data.getSerializableExtra("coupon");
                    select = data.getIntExtra("position", -1);
                    isCheck = data.getIntExtra("bcheck", -1);
                    // A "bcheck" of 0 marks a deselection; a missing extra reads as -1 and is
                    // treated as a selection.
                    if (isCheck == 0) {
                        select = -1;
                        mCurrentCoupon = null;
                    }

                    // A deselection unchecks the coupon in the open view (full price, coupon count).
                    if (mRenewView != null) {
                        if (mCurrentCoupon == null) mRenewView.onCheck(mRenewView.mCoupon, false); else mRenewView.mCoupon.setSummary(mCurrentCoupon.getName());
                        mRenewView.mCurrentCoupon = mCurrentCoupon;
                        mRenewView.mSelectedPostion = select;
                        // The second argument to updatePrice is false for a deselection and true
                        // otherwise, matching the isCheck value read above.
                        if (isCheck == 0) {
                            mRenewView.updatePrice(mCurrentCoupon, false);
                        } else {
                            mRenewView.updatePrice(mCurrentCoupon, true);
                        }
                    }

                    if (mUpgradeView != null) {
                        if (mCurrentCoupon == null) mUpgradeView.onCheck(mUpgradeView.mCoupon, false); else mUpgradeView.mCoupon.setSummary(mCurrentCoupon.getName());
                        mUpgradeView.mCurrentCoupon = mCurrentCoupon;
                        mUpgradeView.mSelectedPostion = select;
                        if (isCheck == 0) {
                            mUpgradeView.updatePrice(mCurrentCoupon, false);
                        } else {
                            mUpgradeView.updatePrice(mCurrentCoupon, true);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
