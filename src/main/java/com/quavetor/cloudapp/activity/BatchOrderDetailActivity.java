/*
 * Batch renewal screen for phones chosen in one VIP group: the intent brings the group and an
 * array of selected positions in its list. getData loads renewal meals for the first selected
 * phone into a horizontal list. Picking a meal sets the total to the meal price times the phone
 * count, clears any coupon, and fetches again how many coupons fit that total.
 * ChooseCouponActivity returns a coupon through onActivityResult, and updatePrice applies it and
 * stores the text in finalPrice. The pay button then sends the phone ids, meal id, coupon card id,
 * pay type and finalPrice to PayManager.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.adapter.CloudPhoneMultiAdapter;
import com.quavetor.cloudapp.adapter.MealsListAdapter;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.manager.PayManager;
import com.quavetor.cloudapp.model.CloudPhoneData;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.model.RenewMealsData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.SettingListItem;
import com.quavetor.cloudapp.widget.SpacesItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机批量续费界面
 */

public class BatchOrderDetailActivity extends BaseActivity implements SettingListItem.SettingListItemClick {
    /**
     * Positions in mData.getList(), not phone ids; getPhondIds turns them into ids. The array must
     * hold at least one entry, since getData reads its first element.
     */
    private long[]                   selectedId;
    private SettingListItem          phoneNum;
    private SettingListItem          payType;
    private SettingListItem          coupon;
    private TextView                 prompt_payment;
    private int                      mCurrentPayType = 2; //1:支付宝 2:微信
    private RecyclerView             mReNewMealsList; //续费的所有套餐
    private RenewMealsData.RenewMealData mRenewMeal;  //当前选择的续费套餐
    private TextView                 price;           //价格
    private MealsListAdapter         mAdapter;
    private SettingListItem          priceTotal;
    private BottomDialog             listDialog;
    /**
     * Total before any coupon, the meal price times the number of phones; it is zero until a meal
     * is picked.
     */
    private float                    currentPrice     = 0;
    private float                    couponPrice      = 0;
    private CouponData.CouponDetail  currentCoupon;
    /**
     * Formatted price handed to the order; only updatePrice sets it.
     */
    private String                   finalPrice       = "";
    private boolean                  batchType        = false; //当前是不是点击了商品换成了批量价格
    /**
     * Position of the chosen coupon in ChooseCouponActivity, -1 for none; it is sent back to that
     * screen so the same entry can be shown as chosen.
     */
    private int                      pos              = -1;    //当前选中优惠卷位置
    /**
     * Position of the last meal handled by the item click, -1 before any click.
     */
    private int                      CurrentTabPos    = -1;    //当前tab位置
    private CloudPhoneData.VIPGroup  mData;
    private BottomDialog             mPayTypeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mData = (CloudPhoneData.VIPGroup) intent.getSerializableExtra("data");
            selectedId = intent.getLongArrayExtra("item");
        }
        // Without group data nothing can be shown or priced, so the screen closes before any
        // layout is set.
        if (mData == null) {
            Toast.makeText(this, getString(R.string.nodata), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_batch_renew_detail);
        // Either callback in getData hides the loading dialog.
        showLoadingDialog();
        mAdapter = new MealsListAdapter(this);
        initView();
        getData();
    }

    private void initView() {
        CustomTitleBar customTitleBar = findViewById(R.id.title_bar);
        customTitleBar.setTitle(mData.getLevelName() + getResources().getString(R.string.batch_renewal));
        mReNewMealsList = findViewById(R.id.buy_price);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation( RecyclerView.HORIZONTAL);
        mReNewMealsList.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dp2px(12), 0));
        mReNewMealsList.setLayoutManager(linearLayoutManager);
        mReNewMealsList.setAdapter(mAdapter);
        mAdapter.setListener(new MealsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Null items are skipped; a repeated click on the same position is ignored only
                // when that position is above 0.
                if (item == null || CurrentTabPos > 0 && CurrentTabPos == position) return;
                CurrentTabPos = position;
                // Changing the meal clears the coupon and its position.
                pos = -1;
                currentCoupon = null;
                mRenewMeal = (RenewMealsData.RenewMealData) item;
                float p = mRenewMeal.getPrice();
                // E.g. a meal priced 10 for 3 selected phones gives 30.
                currentPrice = p * selectedId.length;
                batchType = true;
                // Which coupons apply depends on the new total, so the count is fetched again;
                // updatePrice(false) then shows the total with no coupon applied.
                getCouponData(currentPrice);
                updatePrice(false);
            }
        });


        phoneNum = findViewById(R.id.renum_num);
        phoneNum.setSummary(getResources().getString(R.string.total_phone, selectedId.length));
        phoneNum.setClickListener(this::onItemClick);
        priceTotal = findViewById(R.id.renew_total);
        payType = findViewById(R.id.renew_pay_type);
        payType.setClickListener(this::onItemClick);
        coupon = findViewById(R.id.renew_choose_coupon);
        coupon.setClickListener(this::onItemClick);
        coupon.setSummary(TextShowUtils.couponName(0));
        price = findViewById(R.id.price_textview);
        price.setText("¥" + mDecFormat.format(0));
        //立即支付
        prompt_payment = findViewById(R.id.prompt_payment);
        prompt_payment.setOnClickListener(view -> {
            if (mRenewMeal == null) {
                Toast.makeText(this, getString(R.string.choose_meals), Toast.LENGTH_LONG).show();
                return;
            }
            PayManager payManager = getPayManager();
            String ids = getPhondIds();
            // 0 is sent as the coupon card id when no coupon is chosen.
            int couponCardId = currentCoupon != null ? currentCoupon.getCouponCardid() : 0;
            payManager.getRenewOreder(ids, mRenewMeal.getMealId(),
                    couponCardId, mCurrentPayType, finalPrice);
        });
    }

    @Override
    public void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.renum_num:
                showPhoneDetail();
                break;
            case R.id.renew_choose_coupon:
                if (mRenewMeal == null) {
                    ToastUtils.showShort(R.string.choose_meals);
                    return;
                }
                // The summary text, set through couponName in getCouponData, is what tells whether
                // any coupon applies.
                if (coupon.getSummary().contains(getString(R.string.coupon_cannot_use))) {
                    ToastUtils.showShort(R.string.coupon_current_not_available);
                    return;
                }
                float cur_price = mRenewMeal.getPrice();
                // After a meal click batchType is true, so the coupon screen gets the batch total
                // rather than the single-phone price.
                if (batchType) cur_price = currentPrice;
                Intent intent = new Intent(this, ChooseCouponActivity.class);
                intent.putExtra("price", mDecFormat.format(cur_price));
                intent.putExtra("type", 2); //续费优惠券
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                intent.putExtras(bundle);
                // Request code 101 is matched in onActivityResult.
                startActivityForResult(intent, 101);
                break;
            case R.id.renew_pay_type:
                showPayTypeDialog();
                break;
            default:
                break;
        }
    }

    private void showPhoneDetail() {
        // The phone list dialog is built on first use and reused afterwards.
        if (listDialog == null) {
            LayoutInflater factory = LayoutInflater.from(this);
            final View contentView = factory.inflate(R.layout.view_batch_renew_phone, null);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            CloudPhoneMultiAdapter adapter = new CloudPhoneMultiAdapter(this);
            adapter.setData(mData, selectedId);
            ListView listView = contentView.findViewById(R.id.phone_list);
            listView.setAdapter(adapter);

            BottomDialog.Builder builder = new BottomDialog.Builder(this);
            builder.setTitle(R.string.device_list).setContentView(contentView).showClose(true);
            listDialog = builder.create();
        }
        listDialog.show();
    }

    private void showPayTypeDialog() {
        if (mPayTypeDialog == null) {
            // Built once with the pay type current at that time; later opens reuse the same
            // dialog.
            mPayTypeDialog = AlertDialogManager.getCurrentPayTypeDialog(this, mCurrentPayType, (dialog, type) -> {
                mCurrentPayType = type;
                updatePayType(type);
                dialog.dismiss();
            });
        }
        mPayTypeDialog.show();
    }

    /**
     * 2 shows WeChat and 1 shows Alipay, matching mCurrentPayType; any other value sets an empty
     * summary.
     */
    private void updatePayType(int mPayType) {
        String type = "";
        switch (mPayType) {
            case 2:
                type = getResources().getString(R.string.pay_wechat);
                break;
            case 1:
                type = getResources().getString(R.string.pay_ali);
                break;
            default:
                break;
        }
        payType.setSummary(type);
    }

    private void getData() {
        // Meals are looked up for the first selected phone only and then offered for all of them.
        int phoneId = mData.getList().get((int) selectedId[0]).getPhoneId();
        NetUtils.getInstance().getRenewMeals(phoneId, new Callback<RenewMealsData>() {
            @Override
            public void onResponse(Call<RenewMealsData> call, Response<RenewMealsData> response) {
                hideLoadingDialog();
                RenewMealsData renewMealsData = response.body();
                mAdapter.setRenewData(renewMealsData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<RenewMealsData> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * 计算最终的价格
     */
    private void updatePrice(boolean choose) {
        // Starts from the total before coupons; a coupon is applied only when choose is true and
        // one is held. Type 1 subtracts a fixed amount, and type 2 multiplies by the discount
        // value divided by 10: a total of 30 with amount 5 gives 25, and with discount 8 gives 24.
        float total = currentPrice;
        if (mRenewMeal != null) {
            if (choose && currentCoupon != null) {
                if (currentCoupon.getType() == 1) { //满减券
                    total -= currentCoupon.getCouponAmount();
                } else if (currentCoupon.getType() == 2) { //折扣券
                    total = total * currentCoupon.getDiscountAmout() / 10;
                }
            }
            // The pay button is enabled only once a meal is chosen.
            prompt_payment.setEnabled(true);
        } else {
            prompt_payment.setEnabled(false);
        }
        priceTotal.setSummary(mDecFormat.format(total));
        price.setText("¥" + mDecFormat.format(total));
        finalPrice = mDecFormat.format(total);
    }

    private void getCouponData(float priceValue) {
        // The summary is reset to the zero-coupon text before the request, so it keeps that text
        // if the request fails.
        coupon.setSummary(TextShowUtils.couponName(0));
        NetUtils.getInstance().getMyCoupon(2, mDecFormat.format(priceValue), new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                try {
                    CouponData data = response.body();
                    if (data != null) {
                        // Shows the number of coupons returned; an exception while reading the
                        // list is caught and logged.
                        coupon.setSummary(TextShowUtils.couponName(data.getList().size()));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onResponse: fail " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
            }
        });
    }

    private String getPhondIds() {
        // Maps each selected position to its phone id and joins them, e.g. positions {0, 2} over
        // phone ids 101, 102, 103 give "101,103,", which is cut to "101,103".
        String ids = "";
        for (long i : selectedId) {
            ids += mData.getList().get((int) i).getPhoneId() + ",";
        }
        return ids.substring(0, ids.length() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //更新优惠券数据
        if (requestCode == 101 && resultCode == RESULT_OK) {
            currentCoupon = (CouponData.CouponDetail) intent.getSerializableExtra("coupon");
            coupon.setSummary(currentCoupon.getName());
            int bcheck = intent.getIntExtra("bcheck", -1);
            pos = intent.getIntExtra("position", -1);
            // A bcheck of 1 applies the returned coupon. Any other value clears the coupon and its
            // position, shows the total without a coupon, and fetches the coupon count again,
            // which also replaces the name set just above.
            if (bcheck == 1) {
                updatePrice(true);
            } else {
                pos = -1;
                currentCoupon = null;
                updatePrice(false);
                getCouponData(currentPrice);
            }
        }
    }

}
