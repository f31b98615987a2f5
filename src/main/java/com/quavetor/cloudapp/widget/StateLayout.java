/*
 * A FrameLayout that switches between its own XML children and one lazily inflated state view. The
 * state view holds an empty panel and a network panel with a retry button. Showing a state hides
 * every other child, and showContent reverses that.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavetor.cloudapp.R;

/**
 * 页面状态：内容（XML 里的子视图）、空数据、网络异常（可重试）
 */
public class StateLayout extends FrameLayout {
    private View mStateView;
    private View mEmptyView;
    private View mNetworkView;
    private TextView mEmptyText;
    private OnRetryListener mRetryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    public void showContent() {
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
        setContentVisibility(VISIBLE);
    }

    public void showEmpty() {
        showEmpty(getContext().getString(R.string.nodata));
    }

    public void showEmpty(String text) {
        // showState must run first, because it inflates the view on first use and sets mEmptyText,
        // which is null before then.
        showState(true);
        mEmptyText.setText(text);
    }

    public void showNetwork() {
        showState(false);
    }

    private void showState(boolean empty) {
        if (mStateView == null) {
            // The view is inflated with attachToRoot false so that the addView below adds it
            // exactly once. Later calls reuse it, so the retry click is wired only once.
            mStateView = LayoutInflater.from(getContext()).inflate(R.layout.view_state, this, false);
            mEmptyView = mStateView.findViewById(R.id.state_empty);
            mEmptyText = mStateView.findViewById(R.id.state_empty_text);
            mNetworkView = mStateView.findViewById(R.id.state_network);
            mStateView.findViewById(R.id.state_retry).setOnClickListener(v -> {
                // The listener is read at click time, so it may be set before or after the first
                // state is shown. With none set, the click does nothing.
                if (mRetryListener != null) {
                    mRetryListener.onRetry();
                }
            });
            addView(mStateView);
        }
        setContentVisibility(GONE);
        mStateView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mNetworkView.setVisibility(empty ? GONE : VISIBLE);
    }

    private void setContentVisibility(int visibility) {
        // Every child except the state view is changed, including children added later. Before any
        // state exists, showContent just makes all children visible.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mStateView) {
                child.setVisibility(visibility);
            }
        }
    }
}
