/*
 * Lets a user reset a forgotten password using a phone number, an SMS verification code and a new
 * password. One TextWatcher is shared by all three inputs and calls updateButtonState, so submit
 * is enabled only while the phone has 11 characters, the code has at least 4 and the password
 * passes AppUtil.isValidPassword. The code link asks LoginManager to send an SMS of type
 * TYPE_FORGET_PWD and starts a countdown on success. Submit re-checks the phone and password, then
 * calls findPassword under a loading dialog; on success it opens LoginActivity with the phone and
 * finishes. The countdown is cancelled in onDestroy.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.KeyboardUtils;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.widget.PasswordEditText;
import com.quavetor.cloudapp.widget.VerifyCodeViewTimer;

public class ForgetPasswordActivity extends BaseActivity {

    private PasswordEditText mEditPassword;
    private EditText mEditVerifyCode;
    private EditText mPhoneNumber;

    private TextView mGetVerifyCode;
    /**
     * Created once in onCreate and reused for every request, started only after a successful send,
     * and cancelled in onDestroy.
     */
    private VerifyCodeViewTimer mCodeTimer;
    private Button mbtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        String phone = getIntent().getStringExtra(Const.PHONE);
        mPhoneNumber = findViewById(R.id.edit_number);
        // Only an 11-character value is prefilled.
        if (phone != null && phone.length() == 11) {
            mPhoneNumber.setText(phone);
        }

        // The timer is built with 60000 and 1000 as its two durations and drives the text of the
        // get-code view.
        mGetVerifyCode = findViewById(R.id.get_verifycode);
        // 用于计时
        mCodeTimer = new VerifyCodeViewTimer(mGetVerifyCode, 60000, 1000);
        // 获取验证码
        mGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取验证码
                KeyboardUtils.hideSoftInput(v);
                // The number is trimmed before the length check, so 11 digits with spaces around
                // them pass; any other length shows the error toast and returns focus to the
                // number field.
                String phoneNumber = mPhoneNumber.getText().toString().trim();
                if (phoneNumber.length() != 11) {
                    ToastUtils.make()
                            .setTopIcon(R.drawable.tips_login_icon)
                            .setBgResource(R.layout.popup_login_tip)
                            .show(R.string.error_phone_number);
                    mPhoneNumber.requestFocus();
                    return;
                }
                //点击获取验证码后，调用接口获取验证码
                LoginManager.getInstance().getSms(phoneNumber, Const.TYPE_FORGET_PWD, new LoginCallback() {
                    // For an SMS request the token argument is not used; success only means the
                    // code was sent.
                    @Override
                    public void onLoginSuccess(String token) {
                        ToastUtils.make()
                                .setTopIcon(R.drawable.tips_login_icon)
                                .setBgResource(R.layout.popup_login_tip)
                                .show(R.string.verifycode_complete);
                        // The countdown starts only after a successful send, so a failed request
                        // leaves the link as it was.
                        mCodeTimer.start();
                    }

                    @Override
                    public void onLoginFail(String error) {
                        ToastUtils.make()
                                .setTopIcon(R.drawable.tips_login_icon)
                                .setBgResource(R.layout.popup_login_tip)
                                .show(TextShowUtils.showNetExceptionStr(error));
                    }
                });
                // Focus moves to the code field as soon as the request is issued, without waiting
                // for its result; mEditVerifyCode is assigned later in onCreate, but before any
                // click can arrive.
                mEditVerifyCode.requestFocus();
            }
        });

        // Every edit in any of the three fields re-runs the full check, so the button always
        // reflects all three inputs together.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mPhoneNumber.addTextChangedListener(textWatcher);

        mEditVerifyCode = findViewById(R.id.edit_verifycode);
        mEditVerifyCode.addTextChangedListener(textWatcher);

        mEditPassword = findViewById(R.id.edit_password);
        mEditPassword.addTextChangedListener(textWatcher);

        mbtnSubmit = findViewById(R.id.btn_submit);
        mbtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
                String phoneNumber = mPhoneNumber.getText().toString().trim();
                // Submit repeats the phone and password checks rather than relying on the button
                // state alone; the code is sent as typed, untrimmed.
                if (phoneNumber.length() != 11) {
                    ToastUtils.make()
                            .setTopIcon(R.drawable.tips_login_icon)
                            .setBgResource(R.layout.popup_login_tip)
                            .show(R.string.error_phone_number);
                    return;
                }

                String ver = mEditVerifyCode.getText().toString();
                String password = mEditPassword.getText().toString();
                if (!AppUtil.isValidPassword(password)) {
                    ToastUtils.make()
                            .setTopIcon(R.drawable.tips_login_icon)
                            .setBgResource(R.layout.popup_login_tip)
                            .show(R.string.password_format);
                    return;
                }
                // Both callback branches hide the dialog, so every outcome of the request closes
                // it.
                showLoadingDialog();
                LoginManager.getInstance().findPassword(phoneNumber, ver, password, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        hideLoadingDialog();
                        Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                        // The phone is read from the field again at success time and trimmed, so
                        // LoginActivity receives the same value that was submitted.
                        String phone = mPhoneNumber.getText().toString().trim();
                        intent.putExtra(Const.PHONE, phone);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // the login screen does not return to the reset form.
                        ForgetPasswordActivity.this.finish();
                    }

                    @Override
                    public void onLoginFail(String errMsg) {
                        hideLoadingDialog();
                        ToastUtils.make()
                                .setTopIcon(R.drawable.tips_login_icon)
                                .setBgResource(R.layout.popup_login_tip)
                                .show(TextShowUtils.showNetExceptionStr(errMsg));
                    }
                });

            }
        });
    }

    /**
     * Checks run in order and return on the first failure, for example phone "123" disables at
     * once without reading the other fields; an 11-character phone with code "12345" (length 5, at
     * least 4) and a password rejected by isValidPassword still disables; only all three passing
     * enables.
     */
    private void updateButtonState() {
        String phone = mPhoneNumber.getText().toString().trim();
        if (phone.length() != 11) {
            mbtnSubmit.setEnabled(false);
            return;
        }

        // The raw text length is used, untrimmed, so spaces count toward the minimum of 4.
        int vcLen = mEditVerifyCode.length();
        if (vcLen < 4) {
            mbtnSubmit.setEnabled(false);
            return;
        }

        String password = mEditPassword.getText().toString();
        if (!AppUtil.isValidPassword(password)) {
            mbtnSubmit.setEnabled(false);
            return;
        }

        mbtnSubmit.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from failing if onCreate ended before the timer was
        // created.
        if (null != mCodeTimer) {
            mCodeTimer.cancel();
        }
    }

}
