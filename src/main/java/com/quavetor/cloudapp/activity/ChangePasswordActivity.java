/*
 * Collects the old, new and confirmation passwords and passes all three raw strings to
 * ChangePasswordPresenter when submit is pressed. The activity compares nothing itself. The
 * presenter calls updateSuccess, which returns RESULT_OK to the caller and closes the screen.
 */
package com.quavetor.cloudapp.activity;

import android.os.Bundle;
import android.widget.Button;

import com.lxj.xpopup.util.KeyboardUtils;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.contract.ChangePasswordContract;
import com.quavetor.cloudapp.contract.presenter.ChangePasswordPresenter;
import com.quavetor.cloudapp.mvp.BaseMvpActivity;
import com.quavetor.cloudapp.widget.PasswordEditText;

public class ChangePasswordActivity extends BaseMvpActivity<ChangePasswordPresenter> implements ChangePasswordContract.View {
    private Button mbtnSubmit;
    private PasswordEditText mEtOldPassword;
    private PasswordEditText mEtNewPassword;
    private PasswordEditText mEtConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mPresenter = new ChangePasswordPresenter();
        // The view is attached before the click listener exists, so the presenter always has a
        // view to report back to.
        mPresenter.attachView(this);

        mEtOldPassword = findViewById(R.id.edit_old_pwd);
        mEtNewPassword = findViewById(R.id.edit_new_pwd);
        mEtConfirmPassword = findViewById(R.id.edit_confirm_pwd);
        mbtnSubmit = findViewById(R.id.btn_submit);

        mbtnSubmit.setOnClickListener(view -> {
            // The keyboard is hidden before the fields are read so it is not left over the screen
            // while the request runs.
            KeyboardUtils.hideSoftInput(view);
            String oldPassword = mEtOldPassword.getText().toString();
            String newPassword = mEtNewPassword.getText().toString();
            String confirmPassword = mEtConfirmPassword.getText().toString();
            mPresenter.updatePassword(oldPassword,newPassword,confirmPassword);
        });
    }

    @Override
    public void updateSuccess() {
        setResult(RESULT_OK);
        finish();
    }


}
