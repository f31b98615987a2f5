// Stands in for EasyFloat (com.lzf.easyfloat): a view floating over an Activity's content.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.lang.ref.WeakReference;

public class EasyFloat {
    private static WeakReference<View> sFloatView;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** The float last shown, while its Activity lives; null when there is none. */
    public static View getFloatView() {
        return sFloatView == null ? null : sFloatView.get();
    }

    public static class Builder {
        private final Activity mActivity;
        private int mLayoutId;
        private OnInvokeView mInvokeView;

        Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            mLayoutId = layoutId;
            mInvokeView = invokeView;
            return this;
        }

        public void show() {
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            View view = mActivity.getLayoutInflater().inflate(mLayoutId, content, false);
            if (mInvokeView != null) mInvokeView.invoke(view);
            // The view goes into the Activity's content at a fixed end, center-vertical position
            // and gets no touch handling, so it cannot be dragged, unlike EasyFloat, whose floats
            // can be dragged by default.
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
            sFloatView = new WeakReference<>(view);
        }
    }
}
