// Stands in for XPopup 2.x's BasePopupView: a popup laid over the Activity's content, with an optional shadow, dismissed by a tap outside or Back.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {
    private static final long ANIMATION_MS = 200;

    public PopupInfo popupInfo = new PopupInfo();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mImplView;
    private boolean mShowing;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    /** The popup's layout. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once the layout is inflated, before the popup is first shown. */
    protected void onCreate() {
    }

    /** Where the popup's layout sits in the full-screen overlay; subclasses place it. */
    protected FrameLayout.LayoutParams getImplLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** The popup's own content view, for popups that build it in code instead of a layout. */
    protected View createImplView() {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
    }

    public BasePopupView show() {
        if (mShowing) return this;
        ViewGroup content = getActivity().findViewById(android.R.id.content);
        if (mImplView == null) {
            mImplView = createImplView();
            mImplView.setClickable(true);
            addView(mImplView, getImplLayoutParams());
            onCreate();
        }
        mImplView.setTranslationX(popupInfo.offsetX);
        mImplView.setTranslationY(popupInfo.offsetY);
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        if (getParent() == null) content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        requestFocus();
        animateImpl(true);
        return this;
    }

    public boolean isShow() {
        return mShowing;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::dismiss);
            return;
        }
        if (!mShowing) return;
        mHandler.removeCallbacksAndMessages(null);
        mShowing = false;
        animateImpl(false);
        mHandler.postDelayed(() -> {
            if (mShowing) return;
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) parent.removeView(this);
            if (popupInfo.isDestroyOnDismiss) {
                removeAllViews();
                mImplView = null;
            }
        }, ANIMATION_MS);
    }

    public void delayDismiss(long delay) {
        mHandler.postDelayed(this::dismiss, delay);
    }

    private void animateImpl(boolean in) {
        View view = mImplView;
        view.animate().cancel();
        if (popupInfo.popupAnimation == PopupAnimation.TranslateFromBottom) {
            float away = getResources().getDisplayMetrics().heightPixels;
            if (in) view.setTranslationY(popupInfo.offsetY + away);
            view.animate().translationY(in ? popupInfo.offsetY : popupInfo.offsetY + away).setDuration(ANIMATION_MS).start();
        } else {
            if (in) view.setAlpha(0f);
            view.animate().alpha(in ? 1f : 0f).setDuration(ANIMATION_MS).start();
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("a popup needs an Activity context");
    }

    /**
     * Outside taps and Back always dismiss here. The library first checks the
     * isDismissOnTouchOutside and isDismissOnBackPressed options, which the builder can turn off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touches that reach the overlay are outside the popup's layout
        if (event.getAction() == MotionEvent.ACTION_UP) dismiss();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mShowing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
