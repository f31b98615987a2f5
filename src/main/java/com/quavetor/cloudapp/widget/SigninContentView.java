/*
 * A sign-in tile that inflates view_signin_content into itself, fills its text, score and image
 * from the SigninContent attributes, and starts disabled. setEnable switches the score text and
 * the title background between the disabled and primary colours, and acts only when the state
 * actually changes.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

public class SigninContentView extends LinearLayout {
    private Context mContext;
    private LinearLayout mRootView;
    private TextView mTitle;
    private TextView mScore;
    private ImageView mImage;

    /**
     * Starts true so that the constructor's setEnable(false) sees a change and paints the disabled
     * colours; starting false would skip that first paint.
     */
    private boolean mIsEnable = true;

    public SigninContentView(Context context) {
        this(context, null);
    }

    public SigninContentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SigninContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        // Runs after init, because it writes into the views init looks up.
        initAttrs(context, attrs);
        setEnable(false);
    }

    private void init(Context context) {
        mContext = context;

        mRootView = (LinearLayout) View.inflate(context, R.layout.view_signin_content, this);
        mTitle = mRootView.findViewById(R.id.content_text);
        mScore = mRootView.findViewById(R.id.content_score);
        mImage = mRootView.findViewById(R.id.content_image);

        mRootView.setBackground(mContext.getDrawable(R.drawable.bg_view_signin_content));
    }

    public void setEnable(boolean enable) {
        // A call with the current state returns without touching any view.
        if (mIsEnable != enable) {
            mRootView.setEnabled(enable);

            int color;
            if (!enable) {
                Resources res = mContext.getResources();
                color = res.getColor(R.color.color_signin_btn_disable);
            } else {
                Resources res = mContext.getResources();
                color = res.getColor(R.color.color_vip_primary);
            }
            mScore.setTextColor(color);
            // Requires the title background to be a GradientDrawable; any other drawable type
            // throws a ClassCastException. mutate() keeps the colour to this tile.
            GradientDrawable drawable = (GradientDrawable) mTitle.getBackground().mutate();
            drawable.setColor(color);

            mIsEnable = enable;
        }
    }

    public void setScore(int score) {
        // The score is followed directly by the daily_points string with no separator, so 5
        // becomes "5" followed immediately by that text.
        mScore.setText(score + mContext.getResources().getString(R.string.daily_points));
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SigninContent);

        CharSequence text = typedArray.getText(R.styleable.SigninContent_scText);
        if (!TextUtils.isEmpty(text)) {
            mTitle.setText(text);
        }

        CharSequence score = typedArray.getText(R.styleable.SigninContent_scScore);
        if (!TextUtils.isEmpty(score)) {
            mScore.setText(score);
        }

        Drawable drawable = typedArray.getDrawable(R.styleable.SigninContent_scImage);
        if (null != drawable) {
            mImage.setImageDrawable(drawable);
        }
        typedArray.recycle();
    }
}
