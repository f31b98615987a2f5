/*
 * Builds a purchase panel whose layout and data source depend on the type passed to the
 * constructor: type 1 works from MealsData items in a horizontal list, type 2 from renewal meals
 * and type 3 from upgrade meals shown as tabs. startGetData fetches the renewal or upgrade data
 * for a phone. Picking a list item or a tab stores the current meal and calls getCouponData, which
 * shows the undiscounted price and asynchronously loads the coupon count. The coupon row opens
 * ChooseCouponActivity for result 101, and the host later calls updatePrice with the chosen
 * coupon. The pay button only notifies the listener, and the host then reads getCurrentMeal,
 * getCurrentPayType and getmFinalPrice.
 */
package com.quavetor.cloudapp.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.ChooseCouponActivity;
import com.quavetor.cloudapp.activity.MyCloudPhoneActivity;
import com.quavetor.cloudapp.adapter.MealsListAdapter;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.ScreenUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.dialog.AlertDialogManager;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.model.MealsData;
import com.quavetor.cloudapp.model.RenewMealsData;
import com.quavetor.cloudapp.model.UpgradeMealsData;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.SettingListItem;
import com.quavetor.cloudapp.widget.SpacesItemDecoration;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both SettingListItem callbacks so that the coupon row's row clicks and checkbox
 * changes are handled by onItemClick and onCheck below.
 */
public class PayDetailView extends LinearLayout implements SettingListItem.SettingListItemClick,
        SettingListItem.SettingCheckClick {
    private static final String TAG = "PayDetailView";
    private Context mContext;
    private RecyclerView mMealsList;
    private MealsListAdapter mMealsAdapter;
    private TextView mPayButton;
    private LinearLayout mContentView;
    private TextView mErrorText;
    private TextView mDescription;
    private TabLayout mTabLayout;

    private SettingListItem mPhoneType;
    private SettingListItem mPayType;
    public SettingListItem mCoupon;
    public SettingListItem mPrice;

    private RelativeLayout mRlBuyPayMoney;
    private TextView mBuyPayMoney;
    private SettingListItem mPhoneNum;
    private View mPriceDelLine;

    /**
     * -1 means no coupon position is chosen. It is reset on every meal or tab change and whenever
     * the coupon is unchecked, and it is sent to ChooseCouponActivity as "position".
     */
    public int mSelectedPostion = -1;

    /**
     * Only the field that matches mType is used for a given panel; getCurrentMeal picks between
     * the three.
     */
    private MealsData.MealsInfo.MealsDetail mCurrentMeal;
    private RenewMealsData.RenewMealData mRenewMeal;
    private UpgradeMealsData.UpgradeMealData mUpgradeMeal;
    private UpgradeMealsData mAllUpgradeData;
    private BottomDialog mPayTypeDialog;
    /**
     * Starts at 2, which updatePayType maps to the WeChat label; 1 maps to the Alipay label.
     */
    private int mCurrentPayType = 2;

    public CouponData.CouponDetail mCurrentCoupon;
    private CouponData mCurrentCouponData;

    /**
     * Indexed by levelId - 1, so level ids 1 and 2 get the VIP colour and 3 gets the SVIP colour.
     * Any levelId outside 1..3 would index past the array.
     */
    private static final int[] TAB_COLOR =
            new int[]{R.color.color_vip_primary, R.color.color_vip_primary, R.color.color_svip_primary};
    private int mPrimaryColor;
    /**
     * Holds the last chosen tab index or meal list position, or -1 before any choice. Tabs and the
     * meal list share it. The "> 0" checks mean position 0 is never skipped as already selected.
     */
    private int mCurrentTabVip = -1;


    /**
     * Holds the price formatted to two decimals; it stays null until updateTextPrice first runs.
     */
    public String mFinalPrice;

    /**
     * For example, 12.5f formats as "12.50", and 99.999f rounds to "100.00".
     */
    protected DecimalFormat mDecFormat = new DecimalFormat("0.00");
    private int mType;

    public interface onPayClickedListener {
        public void onPayClicked();
    }

    private onPayClickedListener mListener;

    /**
     * mType is assigned before initView because initView reads it to choose the layout. The source
     * string is written into the shared CommonData singleton.
     */
    public PayDetailView(Context context, int type, String source, onPayClickedListener listener) {
        super(context);
        mContext = context;
        mMealsAdapter = new MealsListAdapter(context);

        mType = type;
        mListener = listener;
        initView();
        CommonData.getSingleton().dialogFrom = source;
    }

    private void initView() {
        // Attaches the layout to this view. Every findViewById call below depends on this step.
        LayoutInflater.from(mContext).inflate(R.layout.view_pay_detail, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        mMealsList = findViewById(R.id.buy_price);
        mMealsList.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dp2px(12.0f), 0));

        mMealsList.setLayoutManager(linearLayoutManager);
        mMealsList.setAdapter(mMealsAdapter);
        mMealsAdapter.setListener(mealsListener);
        mPriceDelLine = findViewById(R.id.price_del_line);
        mPriceDelLine.setVisibility(View.VISIBLE);

        mContentView = findViewById(R.id.pay_view);
        mErrorText = findViewById(R.id.error_text);

        mPayButton = findViewById(R.id.pay_button);
        mDescription = findViewById(R.id.buy_description);
        mPhoneNum = findViewById(R.id.buy_num);
        mPhoneType = findViewById(R.id.buy_phone_type);
        mPayType = findViewById(R.id.buy_pay_type);
        mRlBuyPayMoney = findViewById(R.id.rl_buy_pay_money);
        mBuyPayMoney = findViewById(R.id.buy_pay_money);
        mCoupon = findViewById(R.id.choose_coupon);
        mPrice = findViewById(R.id.price_del);

        mTabLayout = findViewById(R.id.buy_tab_layout);
        mPayButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPayClicked();
            }
        });
        mPayType.setClickListener(this::onItemClick);
        mCoupon.setClickListener(this::onItemClick);
        mCoupon.setCheckListener(this::onCheck);
        // Until a meal is chosen, the coupon summary shows the zero-coupon wording.
        mCoupon.setSummary(TextShowUtils.couponName(0));

        // Type 3 swaps the meal list for tabs. Type 2 keeps the list and hides the tabs. Any other
        // type keeps the layout's defaults.
        if (mType == 3) {
            mTabLayout.setVisibility(View.VISIBLE);
            mMealsList.setVisibility(View.GONE);
            mPhoneNum.setVisibility(View.GONE);
            mPayButton.setVisibility(View.VISIBLE);
        } else if (mType == 2) {
            mTabLayout.setVisibility(View.GONE);
            mPhoneNum.setVisibility(View.GONE);
            mPayButton.setVisibility(View.VISIBLE);
        }
    }

    public void setPhoneType(String phoneType) {
        mPhoneType.setSummary(phoneType);
    }

    public int getCurrentPayType() {
        return mCurrentPayType;
    }

    /**
     * Returns Object, so callers must cast by type. An unknown type falls back to mCurrentMeal.
     */
    public Object getCurrentMeal() {
        switch (mType) {
            case 1:
                return mCurrentMeal;
            case 2:
                return mRenewMeal;
            case 3:
                return mUpgradeMeal;
        }
        return mCurrentMeal;
    }

    public void showPhoneNum(boolean show) {
        mPhoneNum.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only types 2 and 3 fetch anything here. Each success shows the content and hides the error
     * text. Each failure hides the content and shows the throwable's message instead.
     */
    public void startGetData(int phoneId) {
        if (mType == 2) {
            NetUtils.getInstance().getRenewMeals(phoneId,
                    new Callback<RenewMealsData>() {
                        @Override
                        public void onResponse(Call<RenewMealsData> call, Response<RenewMealsData> response) {
                            mContentView.setVisibility(View.VISIBLE);
                            mErrorText.setVisibility(View.GONE);
                            RenewMealsData data = response.body();
                            // A null or empty body still shows the content, but the list stays
                            // unfilled and the colour is unchanged.
                            if (data == null || data.getList().size() == 0) {
                                return;
                            }
                            mMealsAdapter.setRenewData(data);
                            mMealsAdapter.notifyDataSetChanged();
                            // The colour comes from the first renewal item only. For example, a
                            // levelId of 3 reads TAB_COLOR[2], the SVIP colour.
                            mPrimaryColor =
                                    getResources().getColor(TAB_COLOR[data.getList()
                                            .get(0).getLevelId() - 1]);
                            updateColor();
                        }

                        @Override
                        public void onFailure(Call<RenewMealsData> call, Throwable t) {
                            mContentView.setVisibility(View.GONE);
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setText(t.getMessage());
                        }
                    });
        } else if (mType == 3) {
            NetUtils.getInstance().getUpgradeMeals(phoneId,
                    new Callback<UpgradeMealsData>() {
                        @Override
                        public void onResponse(Call<UpgradeMealsData> call,
                                               Response<UpgradeMealsData> response) {
                            mContentView.setVisibility(View.VISIBLE);
                            mErrorText.setVisibility(View.GONE);
                            // Kept in a field because initTabLayout, getTabView and
                            // onTabItemSelected all read it later.
                            mAllUpgradeData = response.body();
                            if (mAllUpgradeData == null) {
                                return;
                            }
                            initTabLayout();
                        }

                        @Override
                        public void onFailure(Call<UpgradeMealsData> call, Throwable t) {
                            mContentView.setVisibility(View.GONE);
                            mErrorText.setVisibility(View.VISIBLE);
                            mErrorText.setText(t.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onItemClick(View view) {
        // For the coupon row, a meal must first be chosen for the current type. Only type 2 tells
        // the user with a toast; the other types return silently.
        switch (view.getId()) {
            case R.id.buy_pay_type:
                showPayTypeDialog();
                break;
            case R.id.choose_coupon:
                float price;
                if (mType == 2) {
                    if (mRenewMeal == null) {
                        ToastUtils.showShort(R.string.choose_meals);
                        return;
                    } else {
                        price = mRenewMeal.getPrice();
                    }
                } else if (mType == 1) {
                    if (mCurrentMeal == null) {
                        return;
                    } else {
                        price = mCurrentMeal.getPrice();
                    }
                } else if (mType == 3) {
                    if (mUpgradeMeal == null) {
                        return;
                    } else {
                        price = mUpgradeMeal.getPrice();
                    }
                } else {
                    return;
                }
                // The summary text decides availability: if it contains the "cannot use" wording,
                // the chooser is not opened.
                if (mCoupon.getSummary().contains(mContext.getString(R.string.coupon_cannot_use))) {
                    ToastUtils.showShort(R.string.coupon_current_not_available);
                    return;
                }
                // The price goes out as text, for example 99.9f as "99.90". The chooser starts
                // only when the context is an Activity, and its result comes back to that activity
                // under request code 101.
                Intent intent = new Intent(mContext, ChooseCouponActivity.class);
                intent.putExtra("price", mDecFormat.format(price));
                intent.putExtra("type", mType);
                intent.putExtra("position", mSelectedPostion);
                if (mContext instanceof MyCloudPhoneActivity) {
                    intent.putExtra("from", "MyCloudPhoneActivity");
                }
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, 101);
                }
                break;
        }
    }

    /**
     * The listener is registered before the tabs are added. TabLayout selects the first tab added
     * to an empty layout, so onTabSelected runs for tab 0 while the tabs are built.
     */
    private void initTabLayout() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mCurrentTabVip > 0 && tab.getPosition() == mCurrentTabVip) {
                    return;
                }
                // onTabItemSelected must run before the colour loop, because it sets mUpgradeMeal,
                // whose levelId picks the colour.
                mSelectedPostion = -1;
                onTabItemSelected(tab.getPosition());
                mCurrentTabVip = tab.getPosition();

                int tabCount = mTabLayout.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    View customView = mTabLayout.getTabAt(i).getCustomView();
                    TextView text = customView.findViewById(R.id.tab_content_text);
                    ImageView imageView = customView.findViewById(R.id.tab_content_image);
                    if (i == tab.getPosition()) {
                        mPrimaryColor =
                                mContext.getColor(TAB_COLOR[mUpgradeMeal.getLevelId() - 1]);
                        text.setTextColor(mPrimaryColor);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setBackgroundColor(mPrimaryColor);
                    } else {
                        text.setTextColor(mContext.getColor(R.color.color_login_grey));
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
                updateColor();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Clears old tabs so that a repeated fetch rebuilds one tab per upgrade level instead of
        // appending more.
        mTabLayout.removeAllTabs();
        for (int index = 0; index < mAllUpgradeData.getList().size(); index++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(index)));
        }
    }

    private View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_buy_tab_item, null);
        // Made non-clickable so that taps reach the tab itself rather than being consumed by the
        // custom view.
        view.setClickable(false);
        TextView text = view.findViewById(R.id.tab_content_text);
        String levelName = mAllUpgradeData.getList().get(position).getLevelName();
        text.setText(levelName);
        if (mAllUpgradeData.getList().size() == 1) {
            view.findViewById(R.id.tab_content_image).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Ignores null items and a repeat tap on the current position other than 0. It stores the meal
     * for type 1 or 2; for any other type the price stays 0. It then reloads coupons for the new
     * price.
     */
    private MealsListAdapter.OnItemClickListener mealsListener = new MealsListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int pos, Object object) {
            if (object == null) {
                return;
            }

            if (mCurrentTabVip > 0 && mCurrentTabVip == pos) {
                return;
            }

            mSelectedPostion = -1;
            mCurrentTabVip = pos;
            float price = 0;
            switch (mType) {
                case 1:
                    mCurrentMeal = (MealsData.MealsInfo.MealsDetail) object;
                    price = mCurrentMeal.getPrice();
                    break;
                case 2:
                    mRenewMeal = (RenewMealsData.RenewMealData) object;
                    price = mRenewMeal.getPrice();
                    break;
                default:
                    break;
            }
            getCouponData(price);
        }
    };

    /**
     * The level name comes from this view's tag when one is set, and otherwise from the text of
     * the selected tab.
     */
    @SuppressLint("SetTextI18n")
    private void updateColor() {
        mDescription.setBackgroundColor(mPrimaryColor);
        // The background is a colour drawable, so alpha 16 out of 255 gives only a faint tint of
        // the primary colour behind text drawn in full colour.
        mDescription.getBackground().setAlpha(16);
        mDescription.setTextColor(mPrimaryColor);

        String levelName = (String) this.getTag();
        if (levelName != null) {
            setBuyDescription(levelName);
        } else {
            if (mTabLayout.getSelectedTabPosition() != -1) {
                View customView =
                        mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition())
                                .getCustomView();
                if (customView == null) {
                    return;
                }
                TextView text = customView.findViewById(R.id.tab_content_text);
                setBuyDescription((String) text.getText());
            }

        }
    }

    /**
     * Only "GVIP", "VIP" and "SVIP" are matched; any other name leaves the description text
     * unchanged.
     */
    private void setBuyDescription(String levelName) {
        switch (levelName) {
            case "GVIP":
                mDescription.setText("1.性能提升，给您更舒适的体验 \n\n2.保护隐私数据云端 ");
                break;
            case "VIP":
                mDescription.setText("1.稳定流畅，安卓系统24小时免流量在线 \n\n2.高度云端化，解决内存问题 \n\n3.安全稳定，持续使用");
                break;
            case "SVIP":
                mDescription.setText("1.跑分怪兽，稳定畅玩大型手游 \n\n2.功能丰富，一次满足需求\n\n3.专属客服，一对一服务");
                break;
        }
    }

    /**
     * For example, 30f becomes "30.00". The price row then shows "¥30.00", and the pay-money row
     * shows "30.00".
     */
    private void updateTextPrice(float price) {
        mFinalPrice = mDecFormat.format(price);
        mPrice.setSummary(String.format("¥%s", mFinalPrice));
        if (TextUtils.isEmpty(mFinalPrice)) {
            mRlBuyPayMoney.setVisibility(GONE);
        } else {
            mRlBuyPayMoney.setVisibility(View.VISIBLE);
            mBuyPayMoney.setText((mFinalPrice));
        }
    }

    /**
     * Level 3 gets the SVIP payment button background; every other level gets the default one.
     */
    private void onTabItemSelected(int position) {
        mUpgradeMeal = mAllUpgradeData.getList().get(position);
        float price = mUpgradeMeal.getPrice();
        updateTextPrice(price);
        if (mUpgradeMeal.getLevelId() == 3) {
            mPayButton.setBackgroundResource(R.drawable.bg_price_prompt_payment_svip);
        } else {
            mPayButton.setBackgroundResource(R.drawable.bg_price_prompt_payment);
        }
        getCouponData(price);
    }

    /**
     * The dialog is built once and reused, so its initial choice is the pay type in effect when it
     * is first opened.
     */
    private void showPayTypeDialog() {
        if (mPayTypeDialog == null) {
            mPayTypeDialog =
                    AlertDialogManager.getCurrentPayTypeDialog(mContext, mCurrentPayType,
                            (dialog, which) -> {
                                mCurrentPayType = which;
                                updatePayType(which);
                                dialog.dismiss();
                            });
        }

        mPayTypeDialog.show();
    }

    /**
     * Any value other than 1 or 2 sets an empty summary.
     */
    private void updatePayType(int which) {
        String summary = "";
        if (which == 1) {
            summary = mContext.getResources().getString(R.string.pay_ali);
        } else if (which == 2) {
            summary = mContext.getResources().getString(R.string.pay_wechat);
        }
        mPayType.setSummary(summary);
    }

    /**
     * Shows the undiscounted price immediately, then asks for coupons matching the type and the
     * formatted price. Only a successful non-null response updates the count and
     * mCurrentCouponData. A failure leaves the zero-count summary. Exceptions while reading the
     * body, such as a null list, are logged rather than thrown.
     */
    private void getCouponData(float price) {
        int couponCount = 0;
        // Clear the selected coupon before loading coupons for the new price
        mCurrentCoupon = null;
        mCoupon.setSummary(TextShowUtils.couponName(couponCount));
        mPrice.setVisibility(VISIBLE);
        updateTextPrice(price);
        NetUtils.getInstance().getMyCoupon(mType, mDecFormat.format(price),
                new Callback<CouponData>() {
                    @Override
                    public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                        try {
                            CouponData data = response.body();

                            if (data != null) {
                                mCurrentCouponData = data;
                                mCoupon.setSummary(TextShowUtils.couponName(data.getList().size()));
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

    /**
     * Unchecking restores the full price of the renewal or upgrade meal and reloads coupons. The
     * summary line then reads mCurrentCouponData, which still holds the previous response because
     * the reload is asynchronous, so an earlier coupon response must already be stored. In every
     * case the checkbox is then cleared and hidden, and the event is passed on to the host if it
     * implements the callback.
     */
    @Override
    public void onCheck(View v, boolean isChecked) {
        if (!isChecked && mRenewMeal != null) {
            float price = mRenewMeal.getPrice();
            updateTextPrice(price);
            getCouponData(price);
            mCoupon.setSummary(TextShowUtils.couponName(mCurrentCouponData.getList().size()));
        }

        if (!isChecked && mUpgradeMeal != null) {
            float price = mUpgradeMeal.getPrice();
            updateTextPrice(price);
            getCouponData(price);
            mCoupon.setSummary(TextShowUtils.couponName(mCurrentCouponData.getList().size()));
        }
        mCoupon.setCheckBoxStatus(false);
        mCoupon.setCheckBoxVisible(false);
        mSelectedPostion = -1;
        if (mContext instanceof SettingListItem.SettingCheckClick) {
            ((SettingListItem.SettingCheckClick) mContext).onCheck(v, isChecked);
        }
    }

    /**
     * A renewal meal takes priority. Without one, mUpgradeMeal must be set. Type 1 coupons
     * subtract a fixed amount, for example 100 - 20 = 80. Type 2 coupons scale by tenths, for
     * example 100 * 8 / 10 = 80. An unchecked or null coupon leaves the base price.
     */
    public void updatePrice(CouponData.CouponDetail couponDetail, boolean isChecked) {
        float price;
        if (mRenewMeal != null) {
            price = mRenewMeal.getPrice();
            if (isChecked && couponDetail != null) {
                if (couponDetail.getType() == 1) {
                    price -= couponDetail.getCouponAmount();
                } else if (couponDetail.getType() == 2) {
                    price = price * couponDetail.getDiscountAmout() / 10;
                }
            }
        } else {
            price = mUpgradeMeal.getPrice();
            if (isChecked && couponDetail != null) {
                if (couponDetail.getType() == 1) {
                    price -= couponDetail.getCouponAmount();
                } else if (couponDetail.getType() == 2) {
                    price = price * couponDetail.getDiscountAmout() / 10;
                }
            }
        }
        updateTextPrice(price);
    }

    /**
     * Returns "0.00" before any price has been computed.
     */
    public String getmFinalPrice() {
        return mFinalPrice == null ? "0.00" : mFinalPrice;
    }
}
