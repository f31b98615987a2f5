/*
 * Selectable row showing a duration and a points score taken from a TimeInfo. Focus drives the
 * selection: gaining focus colours both texts with the primary colour and reports the item to the
 * listener, and losing focus restores the title and grey colours. Being focusable in touch mode
 * lets a tap give focus, so a tap selects the row.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.model.IntegralInfo.TimeInfo;

public class RedeemItem extends LinearLayout {
    private static final String TAG = "RedeemItem";
    private LinearLayout mRootView;
    private TextView mDuration;
    private TextView mScore;
    /**
     * Stored and returned as set; nothing in this class reads it.
     */
    private int mLevel;
    private onItemSelectListener mListener;
    private Context mContext;
    private TimeInfo mData;

    public interface onItemSelectListener{
        void onItemSelecte(View view);
    }
    public RedeemItem(Context context) {
        this(context, null);
    }

    public RedeemItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RedeemItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // Without focus in touch mode a tap would not move focus here, and onFocusChanged would
        // never report a selection.
        setFocusableInTouchMode(true);
        setFocusable(true);
        setClickable(true);
    }

    private void init(Context context) {
        mContext = context;
        // With this view as root, inflate attaches the layout and returns this view, so mRootView
        // is the item itself.
        mRootView = (LinearLayout) inflate(context, R.layout.view_redeem_item, this);
        mDuration = mRootView.findViewById(R.id.redeem_duration);
        mScore = mRootView.findViewById(R.id.redeem_score);
        setBackground(mContext.getResources().getDrawable(R.drawable.bg_redeem_item));
    }

    public void setDuration(String duration) {
        mDuration.setText(duration);
    }

    public void setScore(String score) {
        mScore.setText(score);
    }

    public void setListener(onItemSelectListener listener) {
        mListener = listener;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setData(TimeInfo data) {
        mData = data;
        // String concatenation turns a null name into the text "null" rather than failing.
        setDuration("" + data.getTimeName());
        // Appends the daily_points string directly to the integral value, with no separator added
        // here.
        setScore(data.getIntegral() + mContext.getResources().getString(R.string.daily_points));
    }

    public TimeInfo getData() {
        return mData;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d(TAG, "onFocusChanged " + gainFocus);
        if(gainFocus){
            int color = mContext.getResources().getColor(R.color.colorPrimary);
            mDuration.setTextColor(color);
            mScore.setTextColor(color);
            // The listener is called only on gaining focus, never on losing it.
            if(mListener != null) {
                mListener.onItemSelecte(this);
            }
        }else {
            mDuration.setTextColor(mContext.getResources().getColor(R.color.color_title));
            mScore.setTextColor(mContext.getResources().getColor(R.color.color_login_grey));
        }
    }
}
