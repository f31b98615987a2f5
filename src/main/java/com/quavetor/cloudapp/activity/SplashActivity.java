/*
 * Decides where the app starts. If no protocol agreement is stored, it shows the protocol dialog
 * and waits for sureProtocol. Otherwise it initialises the application and, after a short delay,
 * checks for a saved token. With a token it registers itself with LoginManager and requests user
 * info, then opens MainActivity on success or LoginActivity two seconds after a failure. Without a
 * token it goes straight to login.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.CloudApplication;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.dialog.ProtocolDialog;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;

public class SplashActivity extends BaseActivity implements LoginCallback, ProtocolDialog.AgreeProtocolListener {
    LoginManager mLoginManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Application init runs only after agreement, either in the branch below or in
        // sureProtocol.
        if (TextUtils.isEmpty(AppUtil.getProtocol(this))) {
            new ProtocolDialog(this).setListener(this);
        } else {
            ((CloudApplication) getApplication()).init();
            new Handler(Looper.getMainLooper()).postDelayed(() -> gotoNextActivity(), 500);
        }
    }

    private void gotoNextActivity() {
        // Only a null token counts as logged out; any non-null value, even an empty one, triggers
        // getUserInfo.
        if (AppUtil.getToken(this) != null) {
            mLoginManager = LoginManager.getInstance();
            mLoginManager.addCallback(this);
            mLoginManager.getUserInfo();
        } else {
            toLoginPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLoginManager is assigned only when a token existed, so the removal must be guarded.
        if (mLoginManager != null) {
            mLoginManager.removeCallback(this);
        }
    }

    @Override
    public void onLoginSuccess(String msg) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginFail(String msg) {
        // The delay keeps the splash screen visible for two seconds before falling back to login.
        new Handler(Looper.getMainLooper()).postDelayed(() -> toLoginPage(), 2000);
    }

    private void toLoginPage() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void sureProtocol() {
        ((CloudApplication) getApplication()).init();
        new Handler(Looper.getMainLooper()).postDelayed(() -> gotoNextActivity(), 150);
    }
}
