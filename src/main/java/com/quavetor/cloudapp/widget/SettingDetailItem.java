/*
 * Settings row with an icon, title, detail text, summary, number, checkbox, trailing next arrow
 * and bottom divider, configured from XML attributes and later from setters. The constructor first
 * inflates the layout and finds the child views, then applies the attributes to them, then wires
 * the listeners. That order matters because each step uses the views found by the one before. Row
 * clicks reach the click listener only while the item is enabled, but checkbox changes reach the
 * check listener whatever the enabled state. setEnable repaints the title and summary and shows or
 * hides the next arrow, overriding what the attributes set.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ScreenUtil;

public class SettingDetailItem extends RelativeLayout {

    private RelativeLayout mRootView;
    private RelativeLayout mContain;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDetail;
    private TextView mSummary;
    private TextView mNumber;
    private CheckBox mCheckBox;
    private ImageView mNext;
    private View mBottomDivider;
    private Context mContext;
    private SettingDetailItemClick mClickListener;
    private SettingCheckClick mCheckListener;
    /**
     * Gates row clicks and selects the colours applied by updateEnableState.
     */
    private boolean mIsEnable = true;

    public SettingDetailItem(Context context) {
        this(context, null);
    }

    public SettingDetailItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SettingDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(context, attrs);
        initLister();
    }

    private void init(Context context) {
        mContext = context;
        // With this view as root, the inflated layout is attached and this view is returned.
        // mRootView is therefore the item itself, and its click listener covers the whole row.
        mRootView = (RelativeLayout) View.inflate(context, R.layout.view_phone_setting_item, this);
        mContain = mRootView.findViewById(R.id.ll_container);
        mIcon = mRootView.findViewById(R.id.list_item_icon);
        mTitle = mRootView.findViewById(R.id.tv_title);
        mDetail = mRootView.findViewById(R.id.tv_content);
        mSummary = mRootView.findViewById(R.id.list_item_summary);
        mNumber = mRootView.findViewById(R.id.list_item_number);
        mNext = mRootView.findViewById(R.id.list_item_next);
        mCheckBox = mRootView.findViewById(R.id.checkbox_meal);
        mBottomDivider = mRootView.findViewById(R.id.line_bottom);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingDetailItem);
        // Falls back to 60dp converted to pixels when sdiHeight is not set.
        float height = typedArray.getDimension(R.styleable.SettingDetailItem_sdiHeight, ScreenUtil.dp2px(60));
        if(mContain != null) {
            mContain.getLayoutParams().height = (int) height;
        }
        Drawable icon = typedArray.getDrawable(R.styleable.SettingDetailItem_sdiIcon);
        // The icon view is shown only when an icon is given, and the drawable becomes its
        // background rather than its image.
        if(icon != null) {
            mIcon.setVisibility(VISIBLE);
            mIcon.setBackground(icon);
        }

        CharSequence title = typedArray.getText(R.styleable.SettingDetailItem_sdiTitle);
        if(!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
        // -1 stands for unset. Because -1 is the int value of opaque white (0xFFFFFFFF), a colour
        // of opaque white is treated like no colour at all. The detail and summary colours below
        // follow the same rule.
        int titleColor = typedArray.getColor(R.styleable.SettingDetailItem_sdiTitleColor, -1);
        if(titleColor != -1) {
            mTitle.setTextColor(titleColor);
        }
        if (typedArray.hasValue(R.styleable.SettingDetailItem_sdiTitleSize)) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.SettingDetailItem_sdiTitleSize, -1));
        }

        CharSequence detail = typedArray.getText(R.styleable.SettingDetailItem_sdiDetail);
        if(!TextUtils.isEmpty(detail)) {
            mDetail.setText(detail);
        }
        int detailColor = typedArray.getColor(R.styleable.SettingDetailItem_sdiDetailColor, -1);
        if(detailColor != -1) {
            mDetail.setTextColor(detailColor);
        }
        if (typedArray.hasValue(R.styleable.SettingDetailItem_sdiDetailSize)) {
            mDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.SettingDetailItem_sdiDetailSize, -1));
        }

        CharSequence summary = typedArray.getText(R.styleable.SettingDetailItem_sdiSummary);
        if(!TextUtils.isEmpty(summary)) {
            mSummary.setVisibility(VISIBLE);
            mSummary.setText(summary);
        }
        int summaryColor = typedArray.getColor(R.styleable.SettingDetailItem_sdiSummaryColor, -1);
        if(summaryColor != -1) {
            mSummary.setTextColor(summaryColor);
        }
        // Unlike the title and detail sizes, the summary size is always applied, defaulting to
        // 12dp in pixels.
        float summarySize = typedArray.getDimension(R.styleable.SettingDetailItem_sdiSummarySize, ScreenUtil.dp2px(12));
        mSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);

        CharSequence number = typedArray.getText(R.styleable.SettingDetailItem_sdiNumber);
        if(!TextUtils.isEmpty(number)) {
            mNumber.setVisibility(VISIBLE);
            mNumber.setText(number);
        }
        // The next arrow defaults to shown; turning it off uses INVISIBLE, so the row keeps its
        // space.
        boolean nextVisible = typedArray.getBoolean(R.styleable.SettingDetailItem_sdiNext, true);
        if(!nextVisible) {
            mNext.setVisibility(INVISIBLE);
        }
        boolean lineVisible = typedArray.getBoolean(R.styleable.SettingDetailItem_sdiDivider, true);
        // findViewById returns null when the layout has no line_bottom view, so the divider is
        // checked before use.
        if(!lineVisible && mBottomDivider != null) {
            mBottomDivider.setVisibility(INVISIBLE);
        }
        typedArray.recycle();
    }

    private void initLister() {
        // Fires for user taps and also when setCheckBoxStatus changes the state, regardless of
        // mIsEnable.
        mCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (mCheckListener != null) {
                mCheckListener.onCheck(compoundButton, checked);
            }
        });
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while disabled are dropped silently.
                if(mClickListener != null && mIsEnable) {
                    mClickListener.onItemClick(v);
                }

            }
        });
    }

    public void setClickListener(SettingDetailItemClick listener) {
        mClickListener = listener;
    }

    public void setCheckListener(SettingCheckClick listener) {
        mCheckListener = listener;
    }

    /**
     * Hiding uses INVISIBLE, so the checkbox still takes up its space.
     */
    public void setCheckBoxVisible(boolean visible) {
       if(visible) {
           mCheckBox.setVisibility(VISIBLE);
       } else {
           mCheckBox.setVisibility(INVISIBLE);
       }
    }

    public void setCheckBoxStatus(boolean status) {
        mCheckBox.setChecked(status);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    /**
     * Makes the summary visible even if no sdiSummary was set in XML.
     */
    public void setSummary(String summary) {
        if(mSummary.getVisibility() != VISIBLE) {
            mSummary.setVisibility(VISIBLE);
        }
        mSummary.setText(summary);
    }

    /**
     * Returns the summary with surrounding whitespace trimmed.
     */
    public String getSummary() {
        if(mSummary != null) {
            return mSummary.getText().toString().trim();
        }
        return "";
    }

    public void setNumber(String number) {
        if(mNumber.getVisibility() != VISIBLE) {
            mNumber.setVisibility(VISIBLE);
        }
        mNumber.setText(number);
    }

    /**
     * Re-enabling shows the next arrow again, even if sdiNext or setNext hid it.
     */
    public void setEnable(boolean enable) {
        mIsEnable = enable;
        updateEnableState();
    }

    public void setNext(boolean visible) {
        if(visible) {
            mNext.setVisibility(VISIBLE);
        }else {
            mNext.setVisibility(INVISIBLE);
        }
    }

    public void setNextImage(int id) {
        mNext.setImageDrawable(ContextCompat.getDrawable(mContext, id));
    }

    public ImageView getNextImage() {
        return mNext;
    }

    /**
     * Replaces anything already in the summary container with the given view at full width and
     * wrapped height.
     */
    public void setSummaryView(View view) {
        LinearLayout container = mRootView.findViewById(R.id.list_item_summary_view);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Overrides any title or summary colour set from attributes.
     */
    private void updateEnableState() {
        Resources resources = mContext.getResources();
        if(mIsEnable) {
            mTitle.setTextColor(resources.getColor(R.color.color_list_item_title));
            mSummary.setTextColor(resources.getColor(R.color.color_login_grey));
            mNext.setVisibility(VISIBLE);
        } else {
            mTitle.setTextColor(resources.getColor(R.color.color_login_grey));
            mSummary.setTextColor(resources.getColor(R.color.color_list_item_disable));
            mNext.setVisibility(INVISIBLE);
        }
    }

    public interface SettingDetailItemClick {
        void onItemClick(View view);
    }

    /**
     * Receives the checkbox and its new checked state.
     */
    public interface SettingCheckClick {
        void onCheck(View view, boolean check);
    }
}
