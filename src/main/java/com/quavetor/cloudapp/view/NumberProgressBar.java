/*
 * Draws a horizontal progress line with the percentage text riding at its end: the reached part
 * and the text in the primary colour, the rest in light grey. setMax and setProgress only store a
 * value and redraw, and onDraw works out every position from the current width.
 */
package com.quavetor.cloudapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavetor.cloudapp.R;

/**
 * 进度条，右侧显示百分比
 */
public class NumberProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped into 0..mMax, so 150 with the default max of 100 becomes 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Integer percent: with mMax 200 and mProgress 50 the text reads 25%.
        String text = mProgress * 100 / mMax + "%";
        float textWidth = mPaint.measureText(text);
        // Width left for the line once the text and an 8 px gap (4 px on each side of the text)
        // are taken off.
        float barWidth = getWidth() - textWidth - getPaddingLeft() - getPaddingRight() - 8;
        float cy = getHeight() / 2f;
        float reached = barWidth * mProgress / mMax;
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        canvas.drawLine(getPaddingLeft(), cy, getPaddingLeft() + reached, cy, mPaint);
        canvas.drawText(text, getPaddingLeft() + reached + 4, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        mPaint.setColor(Color.LTGRAY);
        // The grey remainder starts after the text and its gap, and ends at barWidth plus the same
        // offset, so both parts together span barWidth.
        canvas.drawLine(getPaddingLeft() + reached + textWidth + 8, cy, getPaddingLeft() + barWidth + textWidth + 8, cy, mPaint);
    }
}
