/*
 * Draws a round check box: a light grey ring always, and when checked a primary-coloured disc
 * growing from the centre with a white tick on top. mFraction, from 0 to 1, is the only drawing
 * state. setChecked sets it at once or animates it over 200 ms, and onDraw scales the disc by it.
 */
package com.quavetor.cloudapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;

/**
 * 圆形勾选框，选中时填充主色并画勾，可带动画
 */
public class CheckBox extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    /**
     * Changes as soon as setChecked is called, even while the animation is still drawing the old
     * state.
     */
    private boolean mChecked;
    private float mFraction;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked, boolean animate) {
        mChecked = checked;
        float end = checked ? 1f : 0f;
        if (animate) {
            // Starting from the current mFraction rather than 0 or 1 lets a reversal mid-animation
            // continue from where the disc is.
            ValueAnimator animator = ValueAnimator.ofFloat(mFraction, end).setDuration(200);
            animator.addUpdateListener(a -> {
                mFraction = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            mFraction = end;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Stroke is one twelfth of the shorter side: a 48 px box gets 4 px, and a ring radius of
        // 24 − 4 = 20 px.
        float stroke = size / 12f;
        mPaint.setStrokeWidth(stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, size / 2f - stroke, mPaint);
        // At 0 only the ring is drawn. The tick is drawn at full size whenever the fraction is
        // above 0.
        if (mFraction > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            canvas.drawCircle(cx, cy, (size / 2f - stroke) * mFraction, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mTick.reset();
            mTick.moveTo(cx - size * 0.22f, cy);
            mTick.lineTo(cx - size * 0.05f, cy + size * 0.17f);
            mTick.lineTo(cx + size * 0.24f, cy - size * 0.15f);
            canvas.drawPath(mTick, mPaint);
        }
    }
}
