/*
 * Base for fragments that can open the main screen and use the host BaseActivity's loading dialog.
 * Dialog calls are skipped while no host is recorded, and the dialog is hidden when the view is
 * destroyed.
 */
package com.quavetor.cloudapp.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.common.AppUtil;

public abstract class BaseLoadingFragment extends Fragment {
    protected String TAG;
    private BaseActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mActivity = (BaseActivity) getActivity();
    }

    // 跳转到主界面
    public void gotoMainActivity() {
        // Saves the "bPayPhone" flag as true before MainActivity opens on page 0 through the
        // "current" extra.
        AppUtil.getMyTinyDB(null).putBoolean("bPayPhone", true);

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("current", 0);
        startActivity(intent);
    }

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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
    }
}
