/*
 * Declares the change-password screen, which is told of success, and the presenter that takes the
 * old, new and repeated passwords.
 */
package com.quavetor.cloudapp.contract;

import com.quavetor.cloudapp.mvp.BaseView;

public interface ChangePasswordContract {

    interface View extends BaseView {
        void updateSuccess();
    }

    interface Presenter {
        void updatePassword(String oldPassword, String newPassword, String confirmPassword);
    }
}
