/*
 * A settings list row that inflates view_list_item into itself, applies the SettingListItem
 * attributes for icon, title, summary, number and next arrow, then wires the checkbox and row
 * click listeners. Row clicks reach the click listener only while the item is enabled, but
 * checkbox changes always reach the check listener. setEnable repaints the title and summary and
 * shows or hides the next arrow, overriding colours and arrow state set earlier by attributes or
 * setters.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ScreenUtil;

/**
 * 设置页Item
 */
public class SettingListItem extends LinearLayout {
    private Context mContext;
    private LinearLayout mRootView;
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSummary;
    private TextView mNumber;
    private ImageView mNext;
    private CheckBox mCheckBox;

    private SettingListItemClick mClickListener;
    private SettingCheckClick mCheckListener;

    /**
     * Gates row clicks only; the checkbox keeps reporting changes whatever this value is.
     */
    private boolean mIsEnable = true;

    public interface SettingListItemClick {
        void onItemClick(View v);
    }

    public interface SettingCheckClick {
        void onCheck(View v, boolean isCheck);
    }

    public SettingListItem(Context context) {
        this(context, null);
    }

    public SettingListItem(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so inflation, attributes and listeners always run in that
     * order; initLister needs the views found by init.
     */
    public SettingListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

        initAttrs(context, attrs);
        initLister();
    }

    private void init(Context context) {
        mContext = context;

        // With this as root, inflate attaches the layout and returns this, so mRootView is the
        // item itself and the cast to LinearLayout holds.
        mRootView = (LinearLayout) View.inflate(context, R.layout.view_list_item, this);

        mIcon = mRootView.findViewById(R.id.list_item_icon);
        mTitle = mRootView.findViewById(R.id.list_item_title);
        mSummary = mRootView.findViewById(R.id.list_item_summary);
        mNumber = mRootView.findViewById(R.id.list_item_number);
        mNext = mRootView.findViewById(R.id.list_item_next);

        mCheckBox = mRootView.findViewById(R.id.checkbox_meal);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingListItem);
        // The icon goes in as a background, not as the image, and is made visible only when a
        // drawable is given; otherwise its layout visibility stays.
        Drawable drawable = typedArray.getDrawable(R.styleable.SettingListItem_sliIcon);
        if (null != drawable) {
            mIcon.setVisibility(VISIBLE);
            mIcon.setBackground(drawable);
        }

        CharSequence title = typedArray.getText(R.styleable.SettingListItem_sliTitle);
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        // -1 marks an unset colour, so an attribute equal to opaque white (0xFFFFFFFF, which is -1
        // as an int) is also ignored.
        int titleColor = typedArray.getColor(R.styleable.SettingListItem_sliTitleColor, -1);
        if (titleColor != -1) {
            mTitle.setTextColor(titleColor);
        }

        // Unlike the colours, the size is always applied: without the attribute the title is set
        // to 12dp in pixels, overriding the layout's size.
        float atitleSize = typedArray.getDimension(R.styleable.SettingListItem_sliTitleSize, ScreenUtil.dp2px(12));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, atitleSize);

        // A non-empty summary makes the summary view visible; otherwise its layout visibility
        // stays.
        CharSequence summary = typedArray.getText(R.styleable.SettingListItem_sliSummary);
        if (!TextUtils.isEmpty(summary)) {
            mSummary.setVisibility(VISIBLE);
            mSummary.setText(summary);
        }

        int summaryColor = typedArray.getColor(R.styleable.SettingListItem_sliSummaryColor, -1);
        if (summaryColor != -1) {
            mSummary.setTextColor(summaryColor);
        }

        float summarySize = typedArray.getDimension(R.styleable.SettingListItem_sliSummarySize, ScreenUtil.dp2px(12));
        mSummary.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);

        CharSequence number = typedArray.getText(R.styleable.SettingListItem_sliNumber);
        if (!TextUtils.isEmpty(number)) {
            mNumber.setVisibility(VISIBLE);
            mNumber.setText(number);
        }

        // Defaults to true; false hides the arrow with INVISIBLE, so its space is kept.
        boolean isHasNext = typedArray.getBoolean(R.styleable.SettingListItem_sliNext, true);
        if (!isHasNext) {
            mNext.setVisibility(INVISIBLE);
        }
        typedArray.recycle();
    }

    private void initLister() {
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (null != mCheckListener) {
                    mCheckListener.onCheck(compoundButton, isChecked);
                }
            }
        });
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a listener and the enabled state; a disabled item swallows the click.
                if (null != mClickListener && mIsEnable) {
                    mClickListener.onItemClick(v);
                }
            }
        });
    }

    public void setClickListener(SettingListItemClick listener) {
        mClickListener = listener;
    }

    public void setCheckListener(SettingCheckClick listener) {
        mCheckListener = listener;
    }


    public void setCheckBoxVisible(boolean visible) {
        if (visible) {
            mCheckBox.setVisibility(VISIBLE);
        } else {
            mCheckBox.setVisibility(INVISIBLE);
        }
    }


    /**
     * CompoundButton.setChecked notifies the check listener when the state actually changes, so
     * this also reaches mCheckListener.
     */
    public void setCheckBoxStatus(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }


    /**
     * Setting a summary always reveals the view, even when the attributes left it hidden.
     */
    public void setSummary(String summary) {
        if (mSummary.getVisibility() != VISIBLE) {
            mSummary.setVisibility(VISIBLE);
        }

        mSummary.setText(summary);
    }

    public String getSummary() {
        if (null != mSummary) {
            // Returns the displayed text with surrounding whitespace trimmed.
            return mSummary.getText().toString().trim();
        }
        return "";
    }

    public void setNumber(String number) {
        if (mNumber.getVisibility() != VISIBLE) {
            mNumber.setVisibility(VISIBLE);
        }

        mNumber.setText(number);
    }

    /**
     * updateEnableState overwrites the title and summary colours and, when enabled, makes the next
     * arrow visible, so call setNext afterwards to keep the arrow hidden.
     */
    public void setEnable(boolean enable) {
        mIsEnable = enable;

        updateEnableState();
    }

    public void setNext(boolean visible) {
        if (visible) {
            mNext.setVisibility(VISIBLE);
        } else {
            mNext.setVisibility(INVISIBLE);
        }
    }

    public void setNextImage(int resId) {
        mNext.setImageDrawable(ContextCompat.getDrawable(mContext, resId));
    }

    public ImageView getNextImage() {
        return mNext;
    }

    /**
     * Replaces every child of the summary container with v, stretched to the container's width.
     */
    public void setSummaryView(View v) {
        LinearLayout summaryView = mRootView.findViewById(R.id.list_item_summary_view);
        summaryView.removeAllViews();
        summaryView.addView(v, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    private void updateEnableState() {
        Resources res = mContext.getResources();
        if (mIsEnable) {
            mTitle.setTextColor(res.getColor(R.color.color_list_item_title));
            mSummary.setTextColor(res.getColor(R.color.color_login_grey));

            mNext.setVisibility(VISIBLE);
        } else {
            mTitle.setTextColor(res.getColor(R.color.color_login_grey));
            mSummary.setTextColor(res.getColor(R.color.color_list_item_disable));

            mNext.setVisibility(INVISIBLE);
        }
    }

}
