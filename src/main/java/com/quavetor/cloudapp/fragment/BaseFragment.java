/*
 * Base for fragments hosted in a BaseActivity. It keeps the host activity from onCreate and
 * reapplies the status bar style on start, on resume and whenever the fragment is shown again.
 * Loading dialog and toast calls go to that activity and are skipped while it is null. The dialog
 * is hidden when the view is destroyed.
 */
package com.quavetor.cloudapp.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.ToastUtils;

public abstract class BaseFragment extends Fragment {
    protected String TAG;
    private BaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // Throws ClassCastException if the host is not a BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        setStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBar();
    }

    /**
     * Called on each start, on each resume and on each unhide.
     */
    protected abstract void setStatusBar();

    public void showLoadingDialog() {
        if (mActivity != null) {
            mActivity.showLoadingDialog();
        }
    }

    public void showLoadingDialog(int id) {
        if (mActivity != null) {
            mActivity.showLoadingDialog(id);
        }
    }

    public void hideLoadingDialog() {
        if (mActivity != null) {
            mActivity.hideLoadingDialog();
        }
    }

    public void shortToast(int id) {
        if (mActivity != null) {
            ToastUtils.toastForShort(mActivity, id);
        }
    }

    public void shortToast(String value) {
        if (mActivity != null) {
            ToastUtils.toastForShort(mActivity, value);
        }
    }

    /**
     * Uses the blankj ToastUtils directly, so unlike shortToast it does not need the host
     * activity.
     */
    public void shortToastIcon(String value){
        com.blankj.utilcode.util.ToastUtils.make()
                .setTopIcon(R.drawable.tips_login_icon)
                .setBgResource(R.layout.popup_login_tip)       //设置背景资源
                .show(value);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
    }

    /**
     * Needs onCreate to have run inside a host, because mActivity is not checked for null here.
     */
    public boolean isFastClick(int ms) {
        return mActivity.isFastClick(ms);
    }
}
