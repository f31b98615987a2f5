// Stands in for ProgressRoundButton's AnimDownloadProgressButton: a button drawing its current text on a rounded background whose colour shows the state.
package com.xiaochen.progressroundbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The button's width is the text width plus twice the text height, and its height is twice the
 * text height, padding added to both; for example, text 100px wide and 20px tall gives 140 by 40.
 * It draws a pill with a corner radius of half the height, using COLOR_NORMAL for NORMAL and
 * COLOR_BUSY for any other state, with the text centred on it.
 */
public class AnimDownloadProgressButton extends View {
    public static final int NORMAL = 0;
    public static final int INSTALLING = 2;

    private static final int COLOR_NORMAL = 0xFF2F7BEA;
    private static final int COLOR_BUSY = 0xFF8C9BB0;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private CharSequence mCurrentText = "";
    private int mState = NORMAL;

    public AnimDownloadProgressButton(Context context) {
        this(context, null);
    }

    public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    public CharSequence getCurrentText() {
        return mCurrentText;
    }

    public void setCurrentText(CharSequence text) {
        mCurrentText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public int getState() {
        return mState;
    }

    /** NORMAL (0) or INSTALLING (2): any state but NORMAL shows the busy colour. */
    public void setState(int state) {
        mState = state;
        invalidate();
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int width = (int) Math.ceil(mTextPaint.measureText(mCurrentText.toString())) + textHeight * 2 + getPaddingLeft() + getPaddingRight();
        int height = textHeight * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mBackgroundPaint.setColor(mState == NORMAL ? COLOR_NORMAL : COLOR_BUSY);
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mCurrentText.toString(), getWidth() / 2f, baseline, mTextPaint);
    }
}
