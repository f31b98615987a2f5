/*
 * Runs a purchase screen where three tabs each pick a group of plans from the meals response, a
 * horizontal list picks one plan, a stepper sets the quantity, and dialogs pick a phone model and
 * a pay type. Each change recomputes the shown total through updatePrice and then refreshes the
 * coupon count through getCouponData, which disables the pay button until its request answers.
 * NetUtils callbacks arrive later and write shared fields (mMealsData, mPhoneData, mCouponData,
 * mFinalPrice) that the click handlers read. Pressing pay hands the selection to PayManager and
 * starts a two-second poll that re-enables the button once AppUtil.mIntIsBuying reads 1. A coupon
 * picked in ChooseCouponActivity comes back through onActivityResult and is also pushed into
 * CloudAppFragment's upgrade and renew views.
 */
package com.quavetor.cloudapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.BatchRenewalActivity;
import com.quavetor.cloudapp.activity.ChooseCouponActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.activity.view.PayDetailView;
import com.quavetor.cloudapp.adapter.MealsListAdapter;
import com.quavetor.cloudapp.adapter.PhoneTypeAdapter;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.BaseTimer;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.manager.CloudPhoneManager;
import com.quavetor.cloudapp.manager.PayManager;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.model.MealsData;
import com.quavetor.cloudapp.model.PhoneModelData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.SettingListItem;
import com.quavetor.cloudapp.widget.SpacesItemDecoration;
import com.quavetor.cloudapp.widget.StateLayout;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyFragment extends BaseFragment implements SettingListItem.SettingListItemClick, SettingListItem.SettingCheckClick, View.OnClickListener, BaseTimer.TimerCallBack {

    /**
     * Single shared instance returned by getInstance; deleteInstance clears it so the next
     * getInstance call builds a new fragment.
     */
    private static BuyFragment sFragment;
    private TabLayout mTabLayout;
    private RecyclerView mMealsList;
    private PhoneTypeAdapter mPhoneAdapter;
    private TextView mPrice;
    private TextView mPay;
    private TextView mDescription;
    private SettingListItem mCoupon;
    private SettingListItem mPhoneType;
    private SettingListItem mPayType;
    private SettingListItem mPhoneNum;
    private SettingListItem mPriceDiff;
    private View mPriceDelLine;
    private MealsListAdapter mMealsAdapter;
    private BottomDialog mPhoneTypeDialog;
    private BottomDialog mPayTypeDialog;
    private PhoneModelData mPhoneData;
    private MealsData mMealsData;
    private CouponData mCouponData;
    private StateLayout mStateLayout;
    /**
     * Tab labels; index i lines up with TAB_COLOR[i], with mSelectItem[i] and with group i of
     * mMealsData.getList().
     */
    private final String[] TAB_STRING = {"VIP", "GVIP", "SVIP"};
    private final int[] TAB_COLOR = {R.color.color_vip_primary, R.color.color_vip_primary, R.color.color_svip_primary};
    private TextView mNumDecrease, mNumIncrease, mNumShow,mBatch;
    private int mCurrentTab = 0;
    /**
     * Plan position remembered per tab, -1 meaning none, so returning to a tab restores its plan
     * in onTabItemSelected.
     */
    private int[] mSelectItem = {-1, -1, -1};
    protected DecimalFormat mDecFormat = new DecimalFormat("0.00");

    /**
     * Quantity of phones; the decrease handler keeps it at 1 or more, and updatePrice multiplies
     * the unit price by it.
     */
    private int mNumber = 1;
    private int mPrimaryColor;
    /**
     * Total formatted with two decimals; it is sent to the coupon query, to ChooseCouponActivity
     * and to the order call.
     */
    private String mFinalPrice = "";
    /**
     * Coupon list position passed to and returned from ChooseCouponActivity; reset to -1 when the
     * plan or quantity changes so an old pick is not preselected.
     */
    private int mSelectedPostion;
    /**
     * Position of the plan last tapped in the list; a repeat tap on it is ignored, and
     * initMealsData reselects it after a reload.
     */
    private int mCurrentMealPos;
    public CouponData.CouponDetail mCurrentCoupon;
    private PhoneModelData.PhoneModel mCurrentPhone;
    private int mCurrentTabVip;
    /**
     * Pay type code, starting at 2; changed only by the pay type dialog and passed to
     * getOrderInfo.
     */
    private int mCurrentPayType = 2;
    private PayManager mPayManager;
    private MealsData.MealsInfo.MealsDetail mCurrentMeals;
    private boolean isCouponChecked;

    public static BuyFragment getInstance() {
        if (sFragment == null) {
            sFragment = new BuyFragment();
        }
        return sFragment;
    }

    public static void deleteInstance() {
        if (sFragment != null) {
            sFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The adapters and mPayManager are set before initView wires listeners to them; the cast
        // means the host activity must be MainActivity or a ClassCastException is thrown.
        View baseView = layoutInflater.inflate(R.layout.fragment_buy_cloud_phone, viewGroup, false);
        showLoadingDialog();

        mMealsAdapter = new MealsListAdapter(getActivity());
        mPhoneAdapter = new PhoneTypeAdapter(getActivity());
        mPayManager = ((MainActivity)getActivity()).getPayManager();
        initData();
        initView(baseView, layoutInflater);
        setBatch();
        // These resets run after initView added the tabs; adding the first tab selects it and
        // fires onTabSelected, which sets mCurrentTabVip to 0, so it ends up -1 again here.
        this.mSelectedPostion = -1;
        this.mCurrentMealPos = -1;
        this.mCurrentTabVip = -1;
        return baseView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again clears the plan and refetches data; hiding stops the payment poll so
        // callback no longer runs.
        if (!hidden) {
            setBatch();
            mCurrentMeals = null;
            initData();
        } else {
            mTimer.killTimer();
        }
    }
    /**
     * Batch renewal is enabled only when CloudPhoneManager reports at least one phone; otherwise
     * the button is greyed and disabled.
     */
    private void setBatch() {
        if (CloudPhoneManager.getInstance().getTotalPhoneNum()>0) {
            mBatch.setTextColor(getResources().getColor(R.color.colorPrimary));
            mBatch.setBackgroundResource(R.drawable.bg_common_btn_white);
            mBatch.setEnabled(true);
        } else {
            mBatch.setTextColor(getResources().getColor(R.color.color_list_item_title));
            mBatch.setBackgroundResource(R.drawable.bg_common_btn_disable);
            mBatch.setEnabled(false);
        }
    }

    @Override
    protected void setStatusBar() {
        if (getActivity() != null) {
            AppUtil.setStatuBar(getActivity(), ColorUtils.getColor(R.color.colorPrimary), false);
        }
    }

    private void initView(View rootView, LayoutInflater layoutInflater) {
        mPriceDiff = rootView.findViewById(R.id.price_del);
        mPriceDiff.setVisibility(View.GONE);
        mPriceDelLine = rootView.findViewById(R.id.price_del_line);
        mPriceDelLine.setVisibility(View.GONE);
        mDescription = rootView.findViewById(R.id.buy_description);
        mBatch = rootView.findViewById(R.id.batch_button);
        mBatch.setOnClickListener(v -> startActivity(new Intent(getActivity(), BatchRenewalActivity.class)));

        mStateLayout = rootView.findViewById(R.id.stateLayout);
        // Retry after a failed meals request shows the loader and repeats both the meals and phone
        // model requests.
        mStateLayout.setOnRetryListener(() -> {
            showLoadingDialog();
            initData();
        });

        mTabLayout = rootView.findViewById(R.id.buy_tab_layout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The coupon position is cleared only when the earlier stored tab index was above
                // 0 and differs from the new one.
                if (mCurrentTabVip > 0
                        && mCurrentTabVip != tab.getPosition()) {
                    mSelectedPostion = -1;
                }
                mCurrentTabVip = tab.getPosition();
                // Restyles every tab: the selected one gets its TAB_COLOR text and a visible
                // colored underline image, the rest turn grey; mPrimaryColor keeps the color for
                // updateColor.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {

                    View view = mTabLayout.getTabAt(i).getCustomView();

                    TextView textView = view.findViewById(R.id.tab_content_text);
                    ImageView imageView = view.findViewById(R.id.tab_content_image);
                    if (i == tab.getPosition()) {
                        mPrimaryColor = getResources().getColor(TAB_COLOR[i]);
                        textView.setTextColor(mPrimaryColor); //设置tab开启后的字体高亮
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setBackgroundColor(mPrimaryColor);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.color_login_grey));
                        imageView.setVisibility(View.GONE);
                    }
                }
                updateColor();

                // Loads this tab's plans; while mMealsData is still null nothing changes, and
                // initMealsData later shows the group for mCurrentTab.
                onTabItemSelected(tab.getPosition());
            }

            // Unselecting a tab drops the remembered list position so the first tap in the new tab
            // is never ignored.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //取消选中
                mCurrentMealPos = -1;

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //选定一个已经选过的选项卡
            }
        });

        // Adding the first tab selects it, so onTabSelected runs for tab 0 during this loop; the
        // views it uses (mDescription, mTabLayout) are already assigned above.
        for (int i = 0; i < TAB_STRING.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(i)));
        }


        mMealsList = rootView.findViewById(R.id.buy_price);
        LinearLayoutManager manager = new LinearLayoutManager(
                getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMealsList.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dp2px(12), 0));
        mMealsList.setLayoutManager(manager);
        mMealsList.setAdapter(mMealsAdapter);
        // A tap on the plan already selected is ignored; otherwise the choice is stored for the
        // current tab, the total is shown without coupon and the coupon count is re-queried for
        // it.
        mMealsAdapter.setListener((view, position, item) -> {
            if (item == null) {
                return;
            }
            if (mCurrentMealPos >= 0
                    && mCurrentMealPos == position) {
                return;
            } else {
                mSelectItem[mCurrentTab] = position;
                mCurrentMeals = (MealsData.MealsInfo.MealsDetail) item;
                updatePrice(true);
                getCouponData();
                mSelectedPostion = -1;
                mCurrentMealPos = position;
            }
        });

        mPhoneNum = rootView.findViewById(R.id.buy_num);
        // The stepper layout is inflated on its own and placed as the summary view of the quantity
        // row.
        View v = layoutInflater.inflate(R.layout.view_edit_number, null);
        mNumDecrease = v.findViewById(R.id.edit_num_decrease);
        mNumIncrease = v.findViewById(R.id.edit_num_increase);
        mNumShow = v.findViewById(R.id.edit_num_textview);
        mNumDecrease.setOnClickListener(this);
        mNumIncrease.setOnClickListener(this);
        mNumShow.setOnClickListener(this);
        mPhoneNum.setSummaryView(v);
        mPhoneType = rootView.findViewById(R.id.buy_phone_type);
        mPhoneType.setClickListener(this);
        mPhoneType.setNext(true);
        mPayType = rootView.findViewById(R.id.buy_pay_type);
        mPayType.setClickListener(this);
        mCoupon = rootView.findViewById(R.id.choose_coupon);
        mCoupon.setClickListener(this);
        mCoupon.setCheckListener(this);
        mCoupon.setSummary(TextShowUtils.couponName(0));
        mPrice = rootView.findViewById(R.id.price_textview);
        mPrice.setText("¥" + mDecFormat.format(0));
        mPay = rootView.findViewById(R.id.prompt_payment);
        mPay.setOnClickListener(this);
        // Paying stays disabled until the meals response arrives and calls enablePayButton(true).
        enablePayButton(false);
        updatePayType(mCurrentPayType);
    }

    private View getTabView(int currentPosition) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_buy_tab_item, null);
        v.setClickable(false);
        TextView tab_content_text = v.findViewById(R.id.tab_content_text);
        tab_content_text.setText(TAB_STRING[currentPosition]);
        return v;
    }

    /**
     * The background takes the tab color at alpha 16 of 255, giving a faint tint behind text drawn
     * in the full color; the text itself follows the selected tab position.
     */
    private void updateColor() {
        mDescription.setBackgroundColor(mPrimaryColor);
        mDescription.getBackground().setAlpha(16);
        mDescription.setTextColor(mPrimaryColor);
        switch (mTabLayout.getSelectedTabPosition()) {
            case 0:
                mDescription.setText("1.稳定流畅，安卓系统24小时免流量在线 \n\n" +
                        "2.高度云端化，解决内存问题 \n\n" +
                        "3.安全稳定，持续使用");
                break;
            case 1:
                mDescription.setText("1.性能提升，给您更舒适的体验 \n\n" +
                        "2.保护隐私数据云端 ");
                break;
            case 2:
                mDescription.setText("1.跑分怪兽，稳定畅玩大型手游 \n\n" +
                        "2.功能丰富，一次满足需求\n\n" +
                        "3.专属客服，一对一服务");
                break;
        }
    }

    @Override
    public void onItemClick(View item) {
        switch (item.getId()) {
            case R.id.choose_coupon:
                // The coupon picker needs a plan, a summary without the coupon_cannot_use text and
                // a non-zero unit price.
                if (mCurrentMeals == null) {
                    ToastUtils.showShort(R.string.choose_meals);
                    return;
                } else {
                    if (mCoupon.getSummary().contains(getString(
                            R.string.coupon_cannot_use))) {
                        ToastUtils.showShort(R.string.coupon_current_not_available);
                        return;
                    }
                    // 选取优惠券

                    if (mCurrentMeals != null) {
                        // Shows the unit price first, then updatePrice(true) replaces it with unit
                        // × quantity; with 30.00 and quantity 2 the "price" extra sent is "60.00".
                        float price = mCurrentMeals.getPrice();
                        mFinalPrice = mDecFormat.format(price);
                        mPrice.setText("¥" + mFinalPrice);
                        if (price==0) {
                            ToastUtils.showShort(R.string.coupon_current_not_available);
                            return;
                        }
                        updatePrice(true);
                        getCouponData();
                        // Request code 101 is matched in onActivityResult; the position extra lets
                        // the picker preselect the earlier coupon.
                        Intent intent = new Intent(getActivity(), ChooseCouponActivity.class);
                        intent.putExtra("price", mFinalPrice);
                        intent.putExtra("type", 1);
                        intent.putExtra("position", mSelectedPostion);
                        intent.putExtra("number", mNumber);
                        startActivityForResult(intent, 101);
                    }
                }
                break;
            case R.id.buy_phone_type:
                showPhoneTypeDialog();
                break;
            case R.id.buy_pay_type:
                showPayTypeDialog();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.prompt_payment:
                // Both a plan and a phone model must be chosen before an order is requested.
                if (mCurrentMeals==null) {
                    ToastUtils.showShort(R.string.choose_meals);
                    return;
                }
                if (mCurrentPhone==null) {
                    ToastUtils.showShort(R.string.choose_phone);
                    return;
                }
                Log.d("price", String.format("priceNew:%s", mFinalPrice));
                // Polls every 2000 ms through callback(); mIntIsBuying is set to 0 and the button
                // disabled, so the button stays off until callback reads 1.
                mTimer.startInterval(2000,this);
                AppUtil.mIntIsBuying.set(0);
                enablePayButton(false);
                // Coupon id 0 is passed when no coupon is selected; the total sent is the current
                // mFinalPrice string.
                mPayManager.getOrderInfo(mCurrentMeals.getMealId(),
                        mCurrentPhone.getModelId(),
                        mCurrentCoupon!=null ? mCurrentCoupon.getCouponCardid() : 0,
                                mNumber,
                                mCurrentPayType,
                                mFinalPrice,
                        0);
                break;
            case R.id.edit_num_decrease:
                mSelectedPostion = -1;
                // Quantity never drops below 1; at 1 the tap does nothing.
                if (mNumber == 1) {
                    return;
                }
                mNumber -= 1;
                mNumShow.setText(String.valueOf(mNumber));
                // Each quantity change shows the total without coupon and re-queries coupons for
                // the new total, which also clears mCurrentCoupon.
                updatePrice(true);
                getCouponData();
                break;
            case R.id.edit_num_increase:
                mSelectedPostion = -1;
                mNumber += 1;
                mNumShow.setText(String.valueOf(mNumber));
                updatePrice(true);
                getCouponData();
                break;
            default:
                break;
        }
    }

    /**
     * 查询当前套餐
     */
    private void initData() {
        initMealsData();
        initPhoneData();
    }

    /**
     * The response holds one plan group per tab; only the group for mCurrentTab is shown.
     */
    private void initMealsData() {
        NetUtils.getInstance().getBuyMeals(new Callback<MealsData>() {
            @Override
            public void onResponse(Call<MealsData> call, Response<MealsData> response) {
                mStateLayout.showContent();
                hideLoadingDialog();
                mStateLayout.showContent();
                try {
                    mMealsData = response.body();
                    if (mMealsData != null) {
                        // Math.max keeps the index at 0 or above; a response with too few groups
                        // throws into the catch, which disables paying.
                        MealsData.MealsInfo mealsInfo = mMealsData.getList().get(Math.max(mCurrentTab, 0));
                        mMealsAdapter.setData(mealsInfo);
                        // After a reload the remembered plan is reselected and priced;
                        // isCouponChecked is true after the coupon picker returned bcheck 0, so no
                        // coupon is applied then.
                        if (mCurrentMealPos >= 0) {
                            mMealsAdapter.setCurrentIndex(mCurrentMealPos);
                            mCurrentMeals = mealsInfo.getList().get(mCurrentMealPos);
                            updatePrice(isCouponChecked);
                        }
                        mMealsAdapter.notifyDataSetChanged();
                        enablePayButton(true);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "onResponse: fail " + e.toString());
                    e.printStackTrace();
                    enablePayButton(false);
                }
            }

            @Override
            public void onFailure(Call<MealsData> call, Throwable t) {
                Log.d(TAG, "onResponse: onFailure " + t.getMessage());
                mStateLayout.showNetwork();
                hideLoadingDialog();
            }
        });
    }

    /**
     * A disabled button also gets a grey SRC_ATOP filter over its background; enabling clears the
     * filter.
     */
    private void enablePayButton(boolean enable) {
        if (enable) {
            mPay.setEnabled(true);
            mPay.getBackground().setColorFilter(null);
        } else {
            mPay.setEnabled(false);
            mPay.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Phone models fill mPhoneAdapter, the same adapter the phone type dialog lists.
     */
    private void initPhoneData() {
        NetUtils.getInstance().getPhoneModel(new Callback<PhoneModelData>() {
            @Override
            public void onResponse(Call<PhoneModelData> call, Response<PhoneModelData> response) {
                hideLoadingDialog();
                try{
                    mPhoneData = response.body();
                    if (mPhoneData != null) {
                        mPhoneAdapter.setData(mPhoneData);
                        mPhoneAdapter.notifyDataSetChanged();
                    }
                }catch (Exception e){
                    Log.d(TAG, "onResponse: fail " + e.toString());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<PhoneModelData> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Every call clears the chosen coupon and disables paying until the query answers; mFinalPrice
     * is filled from the unit price only when it is empty.
     */
    private void getCouponData() {
        if (mCurrentMeals == null) return;
        enablePayButton(false);
        mCurrentCoupon = null;
        if (TextUtils.isEmpty(mFinalPrice)) {
            mFinalPrice = mDecFormat.format(mCurrentMeals.getPrice());
        }
        NetUtils.getInstance().getMyCoupon(1, mFinalPrice, new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                hideLoadingDialog();
                try{
                    mCouponData = response.body();
                    if (mCouponData != null) {
                        // A zero total always shows a count of 0 even when coupons came back; any
                        // exception here, such as a null list, disables paying.
                        if (mFinalPrice.equals("0.00")) {
                            mCoupon.setSummary(TextShowUtils.couponName(0));
                        } else {
                            mCoupon.setSummary(TextShowUtils.couponName(mCouponData.getList().size()));
                        }
                    } else {
                        mCoupon.setSummary(TextShowUtils.couponName(0));
                    }
                    enablePayButton(true);
                }catch (Exception e){
                    Log.d(TAG, "onResponse: fail " + e.toString());
                    e.printStackTrace();
                    enablePayButton(false);
                }
            }
            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                hideLoadingDialog();
                enablePayButton(false);
            }
        });
    }

    /**
     * If models have not loaded, a fetch starts but the dialog opens at once on the shared
     * adapter, which updates when the response calls notifyDataSetChanged.
     */
    private void showPhoneTypeDialog() {
        if (mPhoneData == null) {
            initPhoneData();
        }
        Context context = getContext();
        final ListView listView = new ListView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(200));
        params.setMargins(ScreenUtil.dp2px(16), 0, ScreenUtil.dp2px(16), 0);
        listView.setLayoutParams(params);
        listView.setAdapter(mPhoneAdapter);
        listView.setSelector(android.R.color.transparent);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping a row sets the phone model immediately; the dialog button only logs the
                // checked position and dismisses.
                mCurrentPhone = (PhoneModelData.PhoneModel) mPhoneAdapter.getItem(position);
                mPhoneType.setSummary(mCurrentPhone.getModelName());
            }
        });
        BottomDialog.Builder builder = new BottomDialog.Builder(context);
        builder.setTitle(R.string.add_new_phone)
                .setContentView(listView)
                .setButton(null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int btnId) {
                        Log.d(TAG, listView.getCheckedItemPosition() + " is selected");
                        dialogInterface.dismiss();
                    }
                });
        mPhoneTypeDialog = builder.create();
        mPhoneTypeDialog.show();
    }

    /**
     * The dialog is built once and reused, so its initial check comes from the pay type at first
     * opening.
     */
    private void showPayTypeDialog() {
        if (mPayTypeDialog == null) {
            mPayTypeDialog = AlertDialogManager.getCurrentPayTypeDialog(getActivity(), mCurrentPayType,
                    (dialogInterface, checked) -> {
                        mCurrentPayType = checked;
                        updatePayType(checked);
                        enablePayButton(true);
                        dialogInterface.dismiss();
                    });
        }
        mPayTypeDialog.show();
    }

    /**
     * Switches the list to the plan group at position, then restores that tab's remembered plan
     * and refreshes coupons, or clears plan and coupon; returns false and changes nothing more
     * when the group is not loaded.
     */
    private boolean onTabItemSelected(int position) {
        mCurrentTab = position;
        Log.d(TAG, "onTabItemSelected mCurrentTab =" + mCurrentTab);
        if (mMealsData != null && mMealsData.getList() != null && mMealsData.getList().size() > position) {
            mMealsAdapter.setData(mMealsData.getList().get(position));
            if (mSelectItem[position] != -1) {
                mMealsAdapter.setCurrentIndex(mSelectItem[position]);
                mCurrentMeals = (MealsData.MealsInfo.MealsDetail) mMealsAdapter.getItemAtPositon(mSelectItem[position]);
                updatePrice(true);
                getCouponData();
                Log.d(TAG, "onTabItemSelected mCurrentMeals " + mCurrentMeals.getMealName());
            } else {
                mCurrentMeals = null;
                mMealsAdapter.setCurrentIndex(-1);
                mCurrentCoupon = null;
                mCoupon.setSummary(TextShowUtils.couponName(0));
            }
            // Passing false would apply mCurrentCoupon, but both branches above have cleared it,
            // so the total is unit × quantity or 0.
            updatePrice(false);
            mMealsAdapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onCheck(View v, boolean checked) {
    }

    /**
     * True shows unit × quantity; false also applies mCurrentCoupon. Type 1 subtracts a fixed
     * amount, type 2 scales by discount/10: 2 × 30 = 60, a 10 coupon gives "50.00", a discount of
     * 8 gives 60 × 8 / 10 = "48.00".
     */
    private void updatePrice(boolean isCouponNotApplied) {
        float price = 0;
        mFinalPrice = "";
        if (mCurrentMeals != null) {
            price = mCurrentMeals.getPrice() * mNumber;
            if (!isCouponNotApplied && mCurrentCoupon != null) {
                if (mCurrentCoupon.getType() == 1) {
                    price -= mCurrentCoupon.getCouponAmount();
                } else if (mCurrentCoupon.getType() == 2) {
                    price = price * mCurrentCoupon.getDiscountAmout() / 10;
                }
            }
        }
        mFinalPrice = mDecFormat.format(price);
        mPrice.setText("¥" + mFinalPrice);
    }


    /**
     * Shows the label AppUtil gives for the pay type code in the pay type row.
     */
    private void updatePayType(int type) {
        mPayType.setSummary(AppUtil.getPayTypeString(getActivity(), type));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bcheck 0 drops the coupon and its position; any other value keeps the returned coupon
        // and position. An open renew/upgrade sheet takes the choice, else bcheck 1 updates this
        // screen's summary and total.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            mCurrentCoupon = (CouponData.CouponDetail) data.getSerializableExtra("coupon");
            int bcheck = data.getIntExtra("bcheck", -1);
            isCouponChecked = bcheck == 0;
            if (bcheck == 0) {
                mSelectedPostion = -1;
                mCurrentCoupon = null;
            } else {
                mSelectedPostion = data.getIntExtra("position", -1);
            }
            // The same coupon choice is copied into CloudAppFragment's upgrade and renew views
            // when they exist, with their prices recomputed.
            CloudAppFragment cloudAppFragment = CloudAppFragment.getInstance();
            PayDetailView upView = cloudAppFragment.getmUpgradeView();
            PayDetailView rnView = cloudAppFragment.getmRenewView();
            if(upView != null){
                upView.mSelectedPostion = mSelectedPostion;
                if (mCurrentCoupon == null) upView.onCheck(upView.mCoupon, false); else upView.mCoupon.setSummary(mCurrentCoupon.getName());
                upView.mCurrentCoupon = mCurrentCoupon;
                if ((bcheck == 0) && mCurrentMeals == null) {
                    upView.updatePrice(mCurrentCoupon,false);
                    getCouponData();
                } else {
                    upView.updatePrice(mCurrentCoupon,true);
                }
            }
            if(rnView != null){
                rnView.mSelectedPostion = mSelectedPostion;
                if (mCurrentCoupon == null) rnView.onCheck(rnView.mCoupon, false); else rnView.mCoupon.setSummary(mCurrentCoupon.getName());
                rnView.mCurrentCoupon = mCurrentCoupon;
                if ((bcheck == 0) && mCurrentMeals == null) {
                    rnView.updatePrice(mCurrentCoupon,false);
                    getCouponData();
                } else {
                    rnView.updatePrice(mCurrentCoupon,true);
                }
            }
            if (mCoupon != null && bcheck == 1 && upView == null && rnView == null) {
                mCoupon.setSummary(mCurrentCoupon.getName());
                updatePrice(false);
            }
        }
    }

    /**
     * Timer started by the pay click and killed on hide or once callback sees the purchase flag.
     */
    BaseTimer mTimer = new BaseTimer();
    /**
     * Runs on each 2000 ms tick; once AppUtil.mIntIsBuying reads 1 the pay button is enabled again
     * and polling stops.
     */
    @Override
    public void callback() {
        Log.d("fragment", String.format("%d", AppUtil.mIntIsBuying.get()));
        if (AppUtil.mIntIsBuying.get() == 1) {
            enablePayButton(true);
            mTimer.killTimer();
        }
    }
}
