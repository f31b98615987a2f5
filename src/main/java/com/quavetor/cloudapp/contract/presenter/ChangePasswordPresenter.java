/*
 * Validates the input in order: old password present, new password in the accepted format, repeat
 * equal to new. It stops at the first failure with a toast, then shows the loading dialog and
 * sends the change.
 */
package com.quavetor.cloudapp.contract.presenter;

import android.text.TextUtils;

import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.contract.ChangePasswordContract;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.mvp.BasePresenter;

/**
 * Checks the three passwords, then changes the password on the server through LoginManager.
 */
public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContract.View> implements ChangePasswordContract.Presenter {

    @Override
    public void updatePassword(String oldPassword, String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            mView.shortToast("请输入原密码");
            return;
        }
        if (!AppUtil.isValidPassword(newPassword)) {
            mView.shortToast(R.string.password_format);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            mView.shortToast("两次输入的新密码不一致");
            return;
        }
        mView.showLoadingDialog();
        // The new password is passed first and the old one second. The login callback is reused,
        // so onLoginSuccess means the change succeeded.
        LoginManager.getInstance().updatePassword(newPassword, oldPassword, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // The view may have been detached while the request ran, so nothing is touched
                // unless it is still attached.
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortToast("密码修改成功");
                    mView.updateSuccess();
                }
            }

            @Override
            public void onLoginFail(String reason) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Connection errors become the check-your-internet text; server reasons are
                    // shown as they are.
                    TextShowUtils.showNetException(reason);
                }
            }
        });
    }
}
