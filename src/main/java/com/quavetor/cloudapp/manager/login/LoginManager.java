/*
 * Runs phone, QQ and WeChat sign-in, registration, password and account-binding requests through
 * NetUtils and the QQ and WeChat SDKs, from one lazily built shared instance. Login, registration,
 * binding and user-info requests all share one Retrofit callback that stores the returned
 * UserInfoData, pushes uid and token into NetUtils and AppUtil, and then notifies every
 * LoginCallback added through addCallback. SMS and password requests report only to the callback
 * passed in with them. QQ login goes through BaseUiListener, which saves the SDK session and then
 * fetches the union id before calling the server, while WeChat login only sends the auth request,
 * whose code must later be handed to loginWithWechat(String).
 */
package com.quavetor.cloudapp.manager.login;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.connect.UnionInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ContextProvider;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginManager {

    private final String TAG = LoginManager.class.getSimpleName();
    private final String TENCENT_APPID = "YOUR_TENCENT_APP_ID";
    private Tencent mTencentApi;
    private IWXAPI wx_api;
    /**
     * Built by the first getInstance call and reused afterwards.
     */
    private static LoginManager sLoginManager;
    private Callback<UserInfoData> mLoginCallback;
    /**
     * Body of the last non-null response to the shared callback; stays null until one arrives.
     */
    private UserInfoData mUserInfoData;
    private NetUtils mNetUtils;
    /**
     * Replaced each time loginQQ opens the QQ login screen; null until then.
     */
    private BaseUiListener mIUiListener;
    /**
     * Changed only when WeChat is installed, so a failed check leaves the previous value in place.
     */
    private boolean mLoginWechat = true;


    /**
     * A plain list, so adding the same listener twice notifies it twice; removeCallback drops one
     * occurrence per call.
     */
    private ArrayList<LoginCallback> mCallBack = new ArrayList<>();

    public BaseUiListener getmIUiListener() {
        return mIUiListener;
    }

    /**
     * The first call runs the constructor, which reads ContextProvider.get() for both SDKs, so the
     * application context must already be available.
     */
    public static final LoginManager getInstance() {
        if (sLoginManager == null) sLoginManager = new LoginManager();
        return sLoginManager;
    }

    private LoginManager() {
        initTencent();
        regToWX();

        mLoginCallback = new Callback<UserInfoData>() {
            @Override
            public void onResponse(Call<UserInfoData> call, Response<UserInfoData> response) {
                try {
                    mUserInfoData = response.body();
                    // A null body notifies no listener at all, neither success nor failure.
                    if(mUserInfoData != null){
                        String token = mUserInfoData.getToken();
                        int uid = mUserInfoData.getUid();
                        // Token and uid reach NetUtils and storage before listeners hear of
                        // success, so requests they start at once already carry the new
                        // credentials.
                        NetUtils.getInstance().updateTokenParams(uid, token);
                        AppUtil.setToken(ContextProvider.get(), token);
                        AppUtil.setUid(ContextProvider.get(), uid);
                        SPStaticUtils.put("mobile",mUserInfoData.getMobile());

                        callSuccess(token);
                        Log.d(TAG, "onResponse: result = " + mUserInfoData.toString());
                    }

                } catch (Exception e) {
                    // An exception thrown here, including one from a listener's onLoginSuccess, is
                    // reported to every listener as a failure.
                    callFailed(e.getMessage());
                    Log.d(TAG, "onResponse: fail " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserInfoData> call, Throwable t) {
                callFailed(t.getMessage());
                Log.d(TAG, "onFailure: fail " + t.getMessage());
            }
        };
        mNetUtils = NetUtils.getInstance();

    }

    private void regToWX() {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        wx_api = WXAPIFactory.createWXAPI(ContextProvider.get(), APP_ID);
        wx_api.registerApp(APP_ID);
    }

    private void initTencent() {
        mTencentApi = Tencent.createInstance(TENCENT_APPID, ContextProvider.get());

        String token = AppUtil.getQQToken(ContextProvider.get());
        String openid = AppUtil.getQQOpenid(ContextProvider.get());
        String expires = AppUtil.getQQOExpires(ContextProvider.get());
        // The session is restored only when all three values written by saveQQParams are present.
        if (token != null && openid != null && expires != null) {
            mTencentApi.setAccessToken(token, expires);
            mTencentApi.setOpenId(openid);
        }
    }

    public IWXAPI getWxApi() {
        return wx_api;
    }

    public Tencent getTencentApi() {
        return mTencentApi;
    }


    public void getSms(String mobile, int type, LoginCallback callback) {
        // Any completed HTTP exchange counts as success and passes an empty token; only a
        // transport failure reaches onLoginFail, and registered listeners are not told.
        mNetUtils.sendSms(mobile, type, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                callback.onLoginSuccess("");
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                callback.onLoginFail(t.getMessage());
            }
        });
    }

    public void findPassword(String mobile, String sms_code, String new_password, LoginCallback callback) {
        // NetUtils takes the new password before the SMS code, so the arguments are reordered
        // here.
        mNetUtils.findPassword(mobile, new_password, sms_code, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                callback.onLoginSuccess("");
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                callback.onLoginFail(t.getMessage());
            }
        });
    }


    public void updatePassword(String newPw, String oldPw, LoginCallback callback) {
        // The parameter order is swapped on the way down: NetUtils receives the old password
        // first.
        mNetUtils.updatePassword(oldPw, newPw, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                callback.onLoginSuccess("");
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                callback.onLoginFail(t.getMessage());
            }
        });
    }


    public void registerWithPhone(String mobile, String password, String sms_cade, String yaoqingma) {
        // Uses the shared callback, so a successful registration stores the token and signs the
        // user in like a login.
        mNetUtils.registerWithMobile(mobile, password, sms_cade, yaoqingma, mLoginCallback);
    }

    public void loginWithMobile(String mobile, String password) {
        mNetUtils.loginWithMobile(mobile, password, mLoginCallback);
    }

    public void loginWithQQ(String unionid, String openid, String access_token) {
        mNetUtils.loginWithQQ(unionid, openid, access_token, mLoginCallback);
    }

    public void loginWithWechat(String code) {
        mNetUtils.loginWithWechat(code, mLoginCallback);
    }

    public void bindWechat(String code) {
        // Binding also goes through the shared callback, so the returned user data replaces the
        // stored token and uid.
        mNetUtils.bindWechat(code, mLoginCallback);
    }

    public void getUserInfo() {
        mNetUtils.getUserInfo(mLoginCallback);
    }

    public UserInfoData getUserData() {
        return mUserInfoData;
    }


    public void addCallback(LoginCallback callback) {
        mCallBack.add(callback);
    }

    public void removeCallback(LoginCallback callback) {
        mCallBack.remove(callback);
    }


    public void loginWithWechat(Context context, boolean state) {
        // When WeChat is not installed nothing is sent and no listener is called.
        if (AppUtil.isWeChatAppInstalled(wx_api, context)) {
            mLoginWechat = state;
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "cloudapp";
            wx_api.sendReq(req);
        }
    }

    public void loginQQ(Activity activity, boolean loginOrBindState) {
        // A still-valid saved session skips the QQ login screen only for login; binding always
        // opens the login screen.
        if (mTencentApi.isSessionValid() && loginOrBindState) {
            getUnionId(loginOrBindState);
        } else {
            mIUiListener = new BaseUiListener(loginOrBindState);
            mTencentApi.login(activity, "all", mIUiListener);
        }
    }

    public boolean getIsLoginWechat() {
        return mLoginWechat;
    }

    // =========================private function============================
    private void callSuccess(String token) {
        // A listener must not call addCallback or removeCallback from inside this loop, since
        // changing the list while iterating it throws ConcurrentModificationException.
        for (LoginCallback callback : mCallBack) {
            callback.onLoginSuccess(token);
        }
    }

    private void callFailed(String reason) {
        for (LoginCallback callback : mCallBack) {
            callback.onLoginFail(reason);
        }
    }

    private void getUnionId(boolean loginOrBindState) {
        // Without a valid session nothing happens and no listener is notified.
        if (mTencentApi != null && mTencentApi.isSessionValid()) {
            UnionInfo unionInfo = new UnionInfo(ContextProvider.get(), mTencentApi.getQQToken());

            unionInfo.getUnionId(new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // A null result is ignored, and a missing openid or unionid key throws
                    // JSONException that is only logged.
                    if (o != null) {
                        JSONObject jb = (JSONObject) o;
                        try {
                            String openid = jb.getString("openid");
                            String unionid = jb.getString("unionid");
                            // True sends a QQ login and false binds QQ to the current account;
                            // both end in the shared callback.
                            if (loginOrBindState) {
                                loginWithQQ(unionid, openid, mTencentApi.getAccessToken());
                            }else{
                                mNetUtils.bindQQ( unionid,openid, mTencentApi.getAccessToken(),mLoginCallback);
                            }
                            Log.d(TAG, "getUnionId result" + jb.toString());

                        } catch (Exception e) {
                            Log.d(TAG, "getUnionId: fail " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    // SDK errors and cancellation are shown as a toast only and never reach the
                    // registered listeners.
                    ToastUtils.showShort(uiError.errorMessage);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(R.string.login_cancel);
                }

                @Override
                public void onWarning(int i) {

                }
            });
        }
    }

    /**
     * Persisted so that initTencent can restore the QQ session on the next start.
     */
    private void saveQQParams(String openid, String access_token, String expires_in) {
        Context applicationContext = ContextProvider.get();
        AppUtil.saveQQOpenid(applicationContext, openid);
        AppUtil.saveQQToken(applicationContext, access_token);
        AppUtil.saveQQExpires(applicationContext, expires_in);
    }

    /**
     * Inner class, so it works on the outer mTencentApi; isLogin is passed on to getUnionId to
     * choose login or binding.
     */
    public class BaseUiListener implements IUiListener {
        boolean isLogin = false;

        BaseUiListener(boolean isLogin) {
            this.isLogin = isLogin;
        }

        @Override
        public void onComplete(Object o) {
            try {
                // A result that is not a JSONObject throws ClassCastException, which the catch
                // below logs.
                JSONObject jb = (JSONObject) o;
                String openid = jb.getString("openid");
                String accessToken = jb.getString("access_token");
                String expires = jb.getString("expires_in");
                // The session must be set before getUnionId, which does nothing unless
                // isSessionValid is true.
                mTencentApi.setOpenId(openid);
                mTencentApi.setAccessToken(accessToken, expires);
                saveQQParams(openid, accessToken, expires);
                getUnionId(isLogin);
                // The response holds the access token, so only the open id is logged
                Log.d(TAG, "loginWithQQ result openid=" + openid);
            } catch (Exception e) {
                Log.d(TAG, "loginWithQQ: fail " + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.d(TAG, "loginWithQQ error" + uiError.toString());
            ToastUtils.showShort(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "loginWithQQ cancel");
            ToastUtils.showShort(R.string.login_cancel);
        }

        @Override
        public void onWarning(int i) {
            // Warnings are only logged; the login flow does not continue.
            Log.d(TAG, "loginWithQQ warning");
        }
    }


}
