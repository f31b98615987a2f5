/*
 * Registers a new account from a phone number, an SMS verification code, a password and an
 * optional invitation code. In onCreate the activity subscribes itself to the shared LoginManager
 * as a LoginCallback, and it unsubscribes in onDestroy, so the result of registerWithPhone arrives
 * in onLoginSuccess or onLoginFail. The SMS request hands over its own anonymous callback instead.
 * The register button is enabled once the code field holds at least four characters. A click then
 * checks the agreement checkbox, the phone length and the password format, in that order, before
 * any request is sent.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.KeyboardUtils;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.common.TipsUtil;
import com.quavetor.cloudapp.h5.WebViewActivity;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.widget.PasswordEditText;
import com.quavetor.cloudapp.widget.VerifyCodeViewTimer;

public class RegisterActivity extends BaseActivity implements LoginCallback {

    private PasswordEditText mEditPassword;
    private EditText mEditPhone;
    private EditText mEditVerfiyCode;
    private TextView mGetVerfiyCode;
    private Button mBtnRegisterLogin;
    private TextView mLoginWithAccount;
    private VerifyCodeViewTimer mCodeTimer;
    private LoginManager mLoginManager;
    private TextView mUserProtocol;
    private TextView mUserPrivacy;
    private CheckBox mCBox;
    private EditText metInvitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mLoginManager = LoginManager.getInstance();
        // From here on, results of registerWithPhone are delivered to this activity's
        // onLoginSuccess and onLoginFail. onDestroy removes the registration again.
        mLoginManager.addCallback(this);
        mEditPhone = findViewById(R.id.edit_number);
        String phone = getIntent().getStringExtra(Const.PHONE);
        // Only an 11-character phone extra is prefilled. A null or differently sized value leaves
        // the field empty.
        if (phone != null && phone.length() == 11) {
            mEditPhone.setText(phone);
        }

        mEditPassword = findViewById(R.id.edit_password);

        mEditVerfiyCode = findViewById(R.id.edit_verifycode);

        mEditVerfiyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the fourth character of a code such as 1234 enables the button, and
                // deleting one disables it again.
                mBtnRegisterLogin.setEnabled(s.length() >= 4);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mGetVerfiyCode = findViewById(R.id.get_verifycode);
        // Counts down 60 * 1000 ms in 1000 ms ticks on the get-code view, which is 60 ticks. It is
        // started only after the SMS request succeeds.
        mCodeTimer = new VerifyCodeViewTimer(mGetVerfiyCode, 60 * 1000, 1000);
        mGetVerfiyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v);
                String phone = mEditPhone.getText().toString().trim();
                // The same 11-character rule as the register button. The trimmed text is what gets
                // sent, so surrounding spaces do not count.
                if (phone.length() != 11) {
                    Log.d(TAG, "empty phone number");
                    TipsUtil.popUpLoginTip(RegisterActivity.this,
                            getString(R.string.error_phone_number), 1000);
                    return;
                }
                // The SMS result goes to this anonymous callback. Success shows a tip and starts
                // the countdown, and failure shows the error as a toast.
                mLoginManager.getSms(phone, Const.TYPE_REGISTER, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String msg) {
                        TipsUtil.popUpLoginTip(RegisterActivity.this, getString(R.string.verifycode_complete), 1000);
                        // 开启计时器
                        mCodeTimer.start();
                    }

                    @Override
                    public void onLoginFail(String errmsg) {
                        ToastUtils.make().setTopIcon(R.drawable.tips_login_icon).show(TextShowUtils.showNetExceptionStr(errmsg));
                    }
                });
            }
        });

        mLoginWithAccount = findViewById(R.id.login_with_account);
        mLoginWithAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(RegisterActivity.this, LoginActivity.class);
                RegisterActivity.this.startActivity(newIntent);
            }
        });

        metInvitationCode = findViewById(R.id.et_invitation_code);
        mBtnRegisterLogin = findViewById(R.id.btn_register_login);
        mBtnRegisterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is checked first, so no other field is validated until it is
                // ticked. mCBox is assigned later in onCreate, but this code only runs on a click.
                if (!mCBox.isChecked()) {
                    ToastUtils.showShort(R.string.checked_agree_user_protocol);
                    return;
                }
                KeyboardUtils.hideSoftInput(v);
                String phone = mEditPhone.getText().toString().trim();
                if (phone.length() != 11) {
                    TipsUtil.popUpLoginTip(RegisterActivity.this,
                            getString(R.string.error_phone_number), 1000);
                    return;
                }

                // Unlike the phone, the password is not trimmed, so spaces typed by the user reach
                // AppUtil.isValidPassword as they are.
                String password = mEditPassword.getText().toString();
                if (!AppUtil.isValidPassword(password)) {
                    TipsUtil.popUpLoginTip(RegisterActivity.this, getString(R.string.password_format), 1000);
                    return;
                }

                String verifyCode = mEditVerfiyCode.getText().toString();
                // The code and the invitation code are sent untrimmed. An empty invitation field
                // is passed as an empty string.
                String invitationCode = metInvitationCode.getText().toString();
                // This dialog is hidden again in onLoginSuccess or onLoginFail when the manager
                // reports back.
                showLoadingDialog();
                mLoginManager.registerWithPhone(phone, password, verifyCode, invitationCode);
            }
        });

        mCBox = findViewById(R.id.cb_protocol);
        mUserProtocol = findViewById(R.id.tv_user_protocol);
        mUserPrivacy = findViewById(R.id.tv_user_privacy);
        mUserProtocol.setOnClickListener(v -> {
            Intent webView = new Intent(this, WebViewActivity.class);
            // The two links differ only in this integer extra: 1 here and 2 for the privacy link
            // below.
            webView.putExtra("WEB_VIEW_NAME", 1);
            startActivity(webView);
        });
        mUserPrivacy.setOnClickListener(v -> {
            Intent webView = new Intent(this, WebViewActivity.class);
            webView.putExtra("WEB_VIEW_NAME", 2);
            startActivity(webView);
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from ticking on the view after the screen is gone.
        // Removing the callback keeps the singleton manager from calling into the destroyed
        // activity.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        if (mLoginManager != null) {
            mLoginManager.removeCallback(this);
        }
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess(String token) {
        hideLoadingDialog();
        Intent newIntent = new Intent(RegisterActivity.this, MainActivity.class);
        RegisterActivity.this.startActivity(newIntent);
        finish();
    }

    @Override
    public void onLoginFail(String errmsg) {
        // The dialog shown before registerWithPhone is hidden, and the error text is passed to
        // TextShowUtils for display.
        hideLoadingDialog();
        TextShowUtils.showNetException(errmsg);
    }
}
