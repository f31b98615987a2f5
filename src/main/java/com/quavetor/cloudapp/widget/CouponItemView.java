/*
 * Shows one coupon card inflated from its layout: amount, name, spending threshold, end day and a
 * state label. The data constructor calls setState before setChooseMode and setData because both
 * read mStateValue. The check mark shows only for usable coupons (state 0) in choose mode, and for
 * state 3 the server's reason replaces the generic unavailable text.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.CouponData;

/**
 * 优惠券卡片。state：0 可用，1 已使用，2 已过期，3 不可用；选择模式下显示勾选框
 */
public class CouponItemView extends LinearLayout {
    private TextView mAmount;
    private TextView mName;
    private TextView mCondition;
    private TextView mEndDay;
    private TextView mState;
    private ImageView mCheck;
    /**
     * Holds the last value passed to setState. setChooseMode and setData depend on it, so call
     * setState first when reusing the view.
     */
    private int mStateValue;

    public CouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponItemView(Context context, CouponData.CouponDetail data, int state, boolean chooseMode) {
        super(context);
        init(context);
        setState(state);
        setChooseMode(chooseMode);
        setData(data);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_coupon_item, this, true);
        mAmount = findViewById(R.id.coupon_amount);
        mName = findViewById(R.id.coupon_name);
        mCondition = findViewById(R.id.coupon_condition);
        mEndDay = findViewById(R.id.coupon_end_day);
        mState = findViewById(R.id.coupon_state);
        mCheck = findViewById(R.id.coupon_check);
    }

    public void setState(int state) {
        mStateValue = state;
        // Any value outside 1..3, including 0, leaves the label empty.
        switch (state) {
            case 1:
                mState.setText(R.string.used);
                break;
            case 2:
                mState.setText(R.string.expired);
                break;
            case 3:
                mState.setText(R.string.coupon_unavailable);
                break;
            default:
                mState.setText("");
                break;
        }
    }

    public void setChooseMode(boolean chooseMode) {
        // Only the current state is checked here, so a later setState does not change the check
        // mark until this method is called again.
        mCheck.setVisibility(chooseMode && mStateValue == 0 ? VISIBLE : GONE);
    }

    public void setData(CouponData.CouponDetail data) {
        Context context = getContext();
        // Type 2 shows the discount value, and any other type shows the fixed amount.
        if (data.getType() == 2) {
            mAmount.setText(context.getString(R.string.coupon_discount_value, data.getDiscountAmout()));
        } else {
            mAmount.setText(context.getString(R.string.coupon_amount_value, data.getCouponAmount()));
        }
        mName.setText(data.getName());
        // A reach amount of 0 or below is shown as having no minimum spend.
        mCondition.setText(data.getReachAmount() > 0
                ? context.getString(R.string.coupon_reach_amount, data.getReachAmount())
                : context.getString(R.string.coupon_no_threshold));
        mEndDay.setText(context.getString(R.string.coupon_end_day, data.getEndDay()));
        // This is the only place the reason overrides the label set by setState. A null reason
        // keeps the generic text.
        if (mStateValue == 3 && data.getReason() != null) {
            mState.setText(data.getReason());
        }
    }
}
