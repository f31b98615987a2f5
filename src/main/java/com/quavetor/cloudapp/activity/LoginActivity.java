/*
 * Checks the typed mobile number and password, then hands the login to the shared LoginManager;
 * the QQ and WeChat buttons go through the same manager. The activity registers as a LoginCallback
 * in onCreate and removes itself in onDestroy, so results reach it only while it exists. Success
 * opens MainActivity and closes this screen, while failure hides the dialog and shows the reason.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lxj.xpopup.util.KeyboardUtils;
import com.tencent.tauth.Tencent;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.common.TipsUtil;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.widget.PasswordEditText;

/**
 * Login by mobile and password, or through QQ / WeChat; every result arrives through LoginCallback.
 */
public class LoginActivity extends BaseActivity implements LoginCallback {

    private EditText mEditPhone;
    private PasswordEditText mEditPassword;
    private Button mBtnLogin;
    private LoginManager mLoginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mLoginManager = LoginManager.getInstance();
        mLoginManager.addCallback(this);

        mEditPhone = findViewById(R.id.edit_number);
        // Filled in only when the starting intent carries Const.PHONE.
        String phone = getIntent().getStringExtra(Const.PHONE);
        if (phone != null) {
            mEditPhone.setText(phone);
        }
        mEditPassword = findViewById(R.id.edit_password);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String mobile = getPhone();
            // Only the length is checked, after the ends are trimmed: "13800000000" passes and a
            // 10-digit number is refused. Spaces inside the text count as characters.
            if (mobile.length() != 11) {
                TipsUtil.popUpLoginTip(this, getString(R.string.error_phone_number), 1000);
                return;
            }
            String password = mEditPassword.getText();
            if (TextUtils.isEmpty(password)) {
                TipsUtil.popUpLoginTip(this, getString(R.string.login_input_password), 1000);
                return;
            }
            // The dialog stays up until onLoginSuccess or onLoginFail hides it.
            showLoadingDialog();
            mLoginManager.loginWithMobile(mobile, password);
        });

        findViewById(R.id.tv_register).setOnClickListener(v -> startWithPhone(RegisterActivity.class));
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> startWithPhone(ForgetPasswordActivity.class));
        findViewById(R.id.login_qq).setOnClickListener(v -> mLoginManager.loginQQ(this, true));
        findViewById(R.id.login_wechat).setOnClickListener(v -> mLoginManager.loginWithWechat(this, true));
    }

    private String getPhone() {
        return mEditPhone.getText().toString().trim();
    }

    private void startWithPhone(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(Const.PHONE, getPhone());
        startActivity(intent);
        // Both screens open a new login screen themselves; left open, this one would also hear their login.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ login result arrives here and is handed to LoginManager's listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mLoginManager.getmIUiListener());
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps the shared manager from holding this destroyed screen.
        mLoginManager.removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onLoginSuccess(String token) {
        hideLoadingDialog();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginFail(String reason) {
        hideLoadingDialog();
        TextShowUtils.showNetException(reason);
    }
}
