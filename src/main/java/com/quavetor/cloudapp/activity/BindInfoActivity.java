/*
 * Binds a phone number or an email address to the logged-in account, with the mode taken from the
 * "isPhoneType" extra (phone when the extra is absent). The user enters the target, requests a
 * verification code, which goes by SMS through LoginManager for a phone or through NetUtils for an
 * email, and then types the code. Both bind requests share mCallback, which writes the entered
 * value into LoginManager's cached user data and closes the screen. mIsPhoneType is set once in
 * onCreate and chooses the input type, hint, validation and endpoints throughout.
 */
package com.quavetor.cloudapp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.Const;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.manager.login.LoginCallback;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.VerifyCodeViewTimer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView mGetVerfiyCode;
    private EditText mInfo;
    private EditText mEditVerfiyCode;
    private VerifyCodeViewTimer mCodeTimer;
    private Button mBtnBind;
    private boolean mIsPhoneType;
    /**
     * Shared by bindMobile and bindEmail; it rereads the input field instead of taking the value
     * from the response, so the cached user data gets whatever text the field holds when the reply
     * arrives.
     */
    private Callback<ApiResponse> mCallback = new Callback<ApiResponse>() {
        @Override
        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            hideLoadingDialog();
            if (!response.isSuccessful()) {
                TextShowUtils.showNetException(response.message());
                return;
            }
            String info = mInfo.getText().toString();
            // An empty field leaves the screen open with the cached user data unchanged.
            if (info.isEmpty())
                return;
            if(mIsPhoneType){
                LoginManager.getInstance().getUserData().setMobile(info);

            }else{
                LoginManager.getInstance().getUserData().setEmail(info);
            }
            finish();
        }

        @Override
        public void onFailure(Call<ApiResponse> call, Throwable t) {
            hideLoadingDialog();
            TextShowUtils.showNetException(t.getMessage());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_info);
        // Defaults to true, so an intent without the extra opens in phone mode.
        mIsPhoneType = getIntent().getBooleanExtra("isPhoneType", true);
        initView(mIsPhoneType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_button:
                bindInfo();
                break;
            case R.id.get_verifycode:
                getVerifyCode();
                break;
        }
    }

    private void initView(boolean isPhoneType) {
        CustomTitleBar  title = findViewById(R.id.bind_tilte);
        mInfo = findViewById(R.id.edit_info);
        String titleText;
        if(isPhoneType){
            titleText = getResources().getString(R.string.setting_bind_phone);
        }else{
            titleText = getResources().getString(R.string.setting_bind_email);
            // Email mode switches the field to plain text input; phone mode keeps the layout's own
            // input type and hint.
            mInfo.setInputType(InputType.TYPE_CLASS_TEXT);
            mInfo.setHint(getResources().getString(R.string.bind_input_email_hint));
        }
        title.setTitle(titleText);

        mEditVerfiyCode = findViewById(R.id.edit_verifycode);
        mBtnBind = findViewById(R.id.bind_button);
        mGetVerfiyCode = findViewById(R.id.get_verifycode);
        // 60 000 ms in total with a 1 000 ms tick, giving a countdown of 60 steps on the code
        // button.
        mCodeTimer = new VerifyCodeViewTimer(mGetVerfiyCode, 60 * 1000, 1000);

        mGetVerfiyCode.setOnClickListener(this::onClick);
        mBtnBind.setOnClickListener(this::onClick);
        mEditVerfiyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bind button is enabled only while the code has at least 4 characters, so a
                // 3-character entry keeps it disabled.
                mBtnBind.setEnabled(s.length() >= 4);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void getVerifyCode() {
        String info = mInfo.getText().toString().trim();
        // The same validity check as bindInfo, so no code is requested for a phone number that is
        // not 11 characters or for an email that AppUtil rejects.
        if(!isInputVaild(info))
            return;
        if (mIsPhoneType) {
            LoginManager.getInstance().getSms(info, Const.TYPE_BIND_PHONE, new LoginCallback() {
                @Override
                public void onLoginSuccess(String msg) {
                    Toast.makeText(BindInfoActivity.this, R.string.verifycode_complete, Toast.LENGTH_SHORT).show();
                    // The countdown starts only after the SMS request succeeds, so a failed
                    // request leaves the button ready to retry at once.
                    mCodeTimer.start();
                }

                @Override
                public void onLoginFail(String msg) {
                    TextShowUtils.showNetException(msg);
                }
            });
        } else {
            NetUtils.getInstance().sendEmailCode(info, Const.TYPE_BIND_EMAIL, new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if (!response.isSuccessful()) {
                        TextShowUtils.showNetException(response.message());
                        return;
                    }
                    Toast.makeText(BindInfoActivity.this, R.string.verifycode_complete, Toast.LENGTH_SHORT).show();
                    mCodeTimer.start();
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    TextShowUtils.showNetException(t.getMessage());
                }
            });
        }
    }

    private void bindInfo() {
        String info = mInfo.getText().toString().trim();
        // The code is sent untrimmed, while the phone or email is trimmed before validation.
        String code = mEditVerfiyCode.getText().toString();
        if(!isInputVaild(info))
            return;

        // The dialog is shown only after validation passes; mCallback hides it on both success and
        // failure.
        showLoadingDialog();
        if(mIsPhoneType){
            NetUtils.getInstance().bindMobile(info,code,mCallback);
            return;
        }
        NetUtils.getInstance().bindEmail(info,code,mCallback);
    }

    private boolean isInputVaild(String info){
        if(mIsPhoneType){
            // Checks only the length: "13800000000" passes, and so does any other 11-character
            // string; an empty string fails.
            if(info.length() != 11){
                Toast.makeText(BindInfoActivity.this,R.string.error_phone_number,Toast.LENGTH_SHORT).show();
                return false;
            }
        }else{
            if(!AppUtil.isValidEmail(info)){
                Log.d(TAG, "invalid email");
                Toast.makeText(BindInfoActivity.this,R.string.error_invalid_email,Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the activity is destroyed before initView has run; cancelling stops the
        // countdown from updating the view after the screen is gone.
        if(mCodeTimer != null){
            mCodeTimer.cancel();
        }
    }
}
