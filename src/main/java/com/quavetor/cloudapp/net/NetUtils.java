/*
 * Builds and sends the app's signed JSON requests to its backend through the CommonApi interface
 * from RetrofitManager. Each public request method creates a fresh JSONObject and nests the shared
 * baseParams object under "base". It then adds its own fields and a millisecond "time", sets
 * "sign" to MD5Util.getMD5Str over chosen field values joined with that time, and enqueues the
 * body with the caller's callback. baseParams is the one piece of state every request shares: the
 * constructor fills it with device details, and updateTokenParams swaps its uid and token, so
 * later requests carry the new identity. If building fails, the exception is printed and the
 * callback is never called; two overloads instead run synchronously and return the parsed body or
 * null.
 */
package com.quavetor.cloudapp.net;

import android.os.SystemClock;
import android.util.Log;

import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ContextProvider;
import com.quavetor.cloudapp.common.MD5Util;
import com.quavetor.cloudapp.model.ActivityInfoData;
import com.quavetor.cloudapp.model.ActivityListData;
import com.quavetor.cloudapp.model.AvatarData;
import com.quavetor.cloudapp.model.ClipboardData;
import com.quavetor.cloudapp.model.CloudPhoneData;
import com.quavetor.cloudapp.model.CouponData;
import com.quavetor.cloudapp.model.DeviceIdData;
import com.quavetor.cloudapp.model.DeviceInfoData;
import com.quavetor.cloudapp.model.GroupPhoneData;
import com.quavetor.cloudapp.model.HardwareData;
import com.quavetor.cloudapp.model.IntegralDetail;
import com.quavetor.cloudapp.model.IntegralInfo;
import com.quavetor.cloudapp.model.InviteInfoData;
import com.quavetor.cloudapp.model.InviteListData;
import com.quavetor.cloudapp.model.LocationData;
import com.quavetor.cloudapp.model.MealsData;
import com.quavetor.cloudapp.model.MyGroupInfo;
import com.quavetor.cloudapp.model.MyOrderListData;
import com.quavetor.cloudapp.model.MyPhoneWithGroup;
import com.quavetor.cloudapp.model.OrderData;
import com.quavetor.cloudapp.model.PhoneModelData;
import com.quavetor.cloudapp.model.PhoneScreenData;
import com.quavetor.cloudapp.model.PhoneSystemData;
import com.quavetor.cloudapp.model.PushCloudStatusData;
import com.quavetor.cloudapp.model.QQConfigData;
import com.quavetor.cloudapp.model.RenewMealsData;
import com.quavetor.cloudapp.model.RootStatusData;
import com.quavetor.cloudapp.model.SigninfoData;
import com.quavetor.cloudapp.model.SimData;
import com.quavetor.cloudapp.model.SubSigninResponseData;
import com.quavetor.cloudapp.model.TaskModelData;
import com.quavetor.cloudapp.model.TaskStatusData;
import com.quavetor.cloudapp.model.UpdateInfoData;
import com.quavetor.cloudapp.model.UpgradeMealsData;
import com.quavetor.cloudapp.model.UploadModelData;
import com.quavetor.cloudapp.model.UserInfoData;
import com.quavetor.cloudapp.model.WifiData;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetUtils {
    private static final String TAG = "NetUtils";
    // AES key used to encrypt passwords before sending them
    private static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * Retrofit service fetched once in the constructor and never replaced. Every request method
     * calls exactly one of its methods and then enqueues or executes the returned Call.
     */
    private CommonApi mCommonApi;
    /**
     * Common block nested under "base" in every request. The same object is placed in each params,
     * so its contents are read when params.toString() runs. A change made by updateTokenParams
     * therefore shows up in every request serialized afterwards. Holds uid, token and the device
     * fields set in initBaseParams.
     */
    private JSONObject baseParams = new JSONObject();

    /**
     * Private, so the holder below is the only place an instance is made. The order matters:
     * mCommonApi is fetched first, then baseParams is filled, then updateTokenParams(0, null)
     * leaves uid 0 and no token key. That is the logged-out identity every request carries until a
     * caller supplies a real one.
     */
    private NetUtils() {
        mCommonApi = RetrofitManager.getCommonApi();
        initBaseParams();
        updateTokenParams(0, null);
    }

    /**
     * Initialization-on-demand holder. INSTANCE is created when this nested class is first loaded,
     * which happens on the first getInstance call. The JVM runs class initialization only once,
     * even if several threads race to call getInstance.
     */
    private static class RetrofitHolder {
        private static final NetUtils INSTANCE = new NetUtils();
    }

    /**
     * Returns the single shared instance. The first call runs the constructor, and with it every
     * AppUtil lookup in initBaseParams; later calls only read the already built field.
     */
    public static NetUtils getInstance() {
        return RetrofitHolder.INSTANCE;
    }

    /**
     * Registers an account by mobile number. The pwd field holds AESUtils.encrypt(AES_KEY, pwd),
     * not the text the user typed. The signed string is phone, the encrypted password, smsCode,
     * inviteCode and the time, in that order.
     */
    public void registerWithMobile(String phone, String pwd, String smsCode, String inviteCode, Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            // One clock reading feeds both the "time" field and the sign, so the two always carry
            // the same value. Every request method below follows this pattern; reading the clock
            // twice could let them differ by a millisecond.
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("mobile", phone);
            params.put("pwd", AESUtils.encrypt(AES_KEY, pwd));
            params.put("sms_code", smsCode);
            params.put("invite_code", inviteCode);
            params.put("time", currTime);
            // Plain string concatenation: phone "100", smsCode "1234", inviteCode "ab" and time
            // 5000 give "100", then the encrypted password, then "1234ab5000". A null inviteCode
            // becomes the text "null" here, while org.json drops the invite_code key for null. The
            // encryption is recomputed rather than reused, so a change to how pwd is encoded must
            // be made in both places.
            params.put("sign", MD5Util.getMD5Str(phone + AESUtils.encrypt(AES_KEY, pwd) + smsCode + inviteCode + currTime, 1));
            Log.d(TAG, "sendSms");
            // A String body whose media type names no charset is encoded by OkHttp as UTF-8, and
            // "; charset=utf-8" is added to the Content-Type header. The same holds for every JSON
            // body in this class.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            // enqueue returns at once; the parsed reply or the failure reaches callback later. If
            // any put or encrypt call above throws, control jumps to the catch, this line never
            // runs, and the callback is not called at all.
            mCommonApi.registerWihtMobile(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the backend to send an SMS code to phone. type is passed through unchanged and is also
     * signed: phone "100", type 2 and time 5000 sign "10025000".
     */
    public void sendSms(String phone, int type, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("mobile", phone);
            params.put("type", type);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phone + type + currTime, 1));
            Log.d(TAG, "sendSms " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.sendSms(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the password of the account named by uid and token in base. Both passwords travel
     * only as AESUtils.encrypt output. The sign takes old, then new, then time, which is not the
     * order the keys are put in. JSON key order is irrelevant here, because the sign is built from
     * values rather than from the serialized text.
     */
    public void updatePassword(String oldPwd, String newPwd, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("new_pwd", AESUtils.encrypt(AES_KEY, newPwd));
            params.put("old_pwd", AESUtils.encrypt(AES_KEY, oldPwd));
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(AESUtils.encrypt(AES_KEY, oldPwd) + AESUtils.encrypt(AES_KEY, newPwd) + currTime, 1));
            Log.d(TAG, "updatePassword");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.changePassword(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password login that signs phone, encrypted pwd and time. Nothing here stores the returned
     * identity. baseParams is private and changes only through updateTokenParams, so whoever
     * handles the callback must call it before later requests can carry the new uid and token.
     */
    public void loginWithMobile(String phone, String pwd, Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("mobile", phone);
            params.put("pwd", AESUtils.encrypt(AES_KEY, pwd));
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phone + AESUtils.encrypt(AES_KEY, pwd) + currTime, 1));
            Log.d(TAG, "loginWithMobile");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.loginWithMobile(requestBody).enqueue(callback);
        } catch (Exception e) {
            // Unlike the other builders, this catch also logs the exception message under the
            // fixed "NetUtils" tag before printing the stack trace.
            Log.d("NetUtils", "loginWithMobile fail " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Logs in with a third-party identity made of unionid, openid and accessToken. All three are
     * sent as given and signed in that order, then the time; for example "u", "o", "t" and 5000
     * give "uot5000".
     */
    public void loginWithQQ(String unionid, String openid, String accessToken, Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("unionid", unionid);
            params.put("openid", openid);
            params.put("access_token", accessToken);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(unionid + openid + accessToken + currTime, 1));
            Log.d(TAG, "loginWithQQ");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.loginWithQQ(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a single author_code obtained elsewhere. The signed text is the code followed by the
     * time, so "xyz" at time 5000 gives "xyz5000".
     */
    public void loginWithWechat(String authorCode, Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("author_code", authorCode);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(authorCode + currTime, 1));
            Log.d(TAG, "loginWithWechat " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.loginWithWechat(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no fields of its own: the account is known only from uid and token inside base. The sign
     * covers just the time, so time 5000 signs "5000". Calling this before updateTokenParams sends
     * uid 0 and no token.
     */
    public void getUserInfo(Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getUserInfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getUserInfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a mobile number to the current account using an SMS code, presumably one obtained
     * through sendSms. The signed text is phone, smsCode and time; "100", "1234" and 5000 give
     * "10012345000".
     */
    public void bindMobile(String phone, String smsCode, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("mobile", phone);
            params.put("sms_code", smsCode);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phone + smsCode + currTime, 1));
            Log.d(TAG, "bindMobile " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.bindMobile(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindEmail(String email, String emailCode, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("email", email);
            params.put("email_code", emailCode);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(email + emailCode + currTime, 1));
            Log.d(TAG, "bindEmail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.bindEmail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendEmailCode(String email, int type, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("email", email);
            params.put("type", type);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(email + type + currTime, 1));
            Log.d(TAG, "sendEmailCode " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.sendEmailCode(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds the email of the account in base. There are no fields beyond base and time, and only
     * the time is signed.
     */
    public void unbindEmail(Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "unbindEmail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.unbindEmail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape and sign order as loginWithQQ, but sent to the bind endpoint. It attaches
     * the identity to the account already in base, and the reply type is UserInfoData as for
     * login.
     */
    public void bindQQ(String unionid, String openid, String accessToken, Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("unionid", unionid);
            params.put("openid", openid);
            params.put("access_token", accessToken);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(unionid + openid + accessToken + currTime, 1));
            Log.d(TAG, "bindQQ");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.bindQQ(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the binding made by bindQQ for the account in base. Only the time is signed.
     */
    public void unbindQQ(Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "unbindQQ " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.unbindQQ(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape and sign as loginWithWechat, but sent to the bind endpoint, so the code
     * is attached to the account already in base.
     */
    public void bindWechat(String authorCode, Callback<UserInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("author_code", authorCode);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(authorCode + currTime, 1));
            Log.d(TAG, "bindWechat " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.bindWechat(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the binding made by bindWechat. There are no fields beyond base and time.
     */
    public void unbindWechat(Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "unbindWechat " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.unbindWechat(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets a password with an SMS code instead of the old password. The sign is phone, encrypted
     * new password, smsCode and time. As in registerWithMobile, the encryption is computed twice
     * and the two results must stay identical.
     */
    public void findPassword(String phone, String newPwd, String smsCode, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("mobile", phone);
            params.put("new_pwd", AESUtils.encrypt(AES_KEY, newPwd));
            params.put("sms_code", smsCode);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phone + AESUtils.encrypt(AES_KEY, newPwd) + smsCode + currTime, 1));
            Log.d(TAG, "findPassword");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.findPassword(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames the account. The nickname is signed verbatim, so any character in it, spaces
     * included, becomes part of the hashed text; "Ann" at 5000 signs "Ann5000".
     */
    public void changeNickname(String nickName, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("nick_name", nickName);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(nickName + currTime, 1));
            Log.d(TAG, "changeNickname " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.changeNickname(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sign-in state for the account in base. It is a time-only signed request, like
     * getUserInfo.
     */
    public void getSigninfo(Callback<SigninfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getSigninfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getSigninfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits today's sign-in for the account in base. The body is identical in shape to
     * getSigninfo's; only the endpoint and reply type differ.
     */
    public void submitSignIn(Callback<SubSigninResponseData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "submitSignIn " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.submitSignIn(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches purchasable plans. It is a time-only signed request, and the reply is parsed into
     * MealsData.
     */
    public void getBuyMeals(Callback<MealsData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getBuyMeals " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getBuyMeals(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the list of hardware models, presumably the values passed later as modelID to
     * buyOrder. It is a time-only signed request.
     */
    public void getPhoneModel(Callback<PhoneModelData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getPhoneModel " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getPhoneModel(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type  类型
     * @param money 订单金额
     */
    public void getMyCoupon(int type, String money, Callback<CouponData> callback) {
        // type is an int and money a String, so + concatenates rather than adds: type 1, money
        // "9.90" and time 5000 sign "19.905000". money is also sent as a string, so its exact
        // text, trailing zeros included, is what gets signed.
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("type", type);
            params.put("money", money);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(type + money + String.valueOf(currTime), 1));
            Log.d(TAG, "getMyCoupon " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getMyCoupon(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param mealID    套餐id
     * @param modelID   硬件ID
     * @param coupinID  优惠券ID
     * @param count     设备数量
     * @param payType   支付方式
     * @param money     订单金额
     */
    public void buyOrder(int mealID, int modelID, int coupinID, int count, int payType, String money, int isLimit, Callback<OrderData> callback) {
        // Places a purchase order and hands the OrderData reply to callback. isLimit is sent as
        // is_limit and signed just before the time. coupinID goes out under the key coupon_cardid.
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("meal_id", mealID);
            params.put("model_id", modelID);
            params.put("coupon_cardid", coupinID);
            params.put("count", count);
            params.put("pay_type", payType);
            params.put("money", money);
            params.put("is_limit", isLimit);
            params.put("time", currTime);
            // String.valueOf(mealID) makes the whole expression string concatenation; without it
            // the leading ints would be summed. For mealID 3, modelID 12, coupon 0, count 2,
            // payType 1, money "20", isLimit 0 and time 5000, the signed text is "3120212005000".
            params.put("sign", MD5Util.getMD5Str(String.valueOf(mealID) + modelID + coupinID + count + payType + money + isLimit + currTime, 1));
            Log.d(TAG, "buyOrder " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.buyOrder(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of activities, with page and pageSize sent as pagesize. The sign
     * concatenates them with the time, so page 2, size 20 and time 5000 give "2205000".
     */
    public void getActivityList(int page, int pageSize, Callback<ActivityListData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("page", page);
            params.put("pagesize", pageSize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(page) + pageSize + currTime, 1));
            Log.d(TAG, "getActivityList " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getActivityList(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one activity by id. The sign is the id text followed by the time, so 7 at 5000 gives
     * "75000".
     */
    public void getActivityInfo(int activityId, Callback<ActivityInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("activity_id", activityId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(activityId) + currTime, 1));
            Log.d(TAG, "getActivityInfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getActivityInfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the coupon offered by an activity. It uses the same fields and sign as
     * getActivityInfo, differing only in endpoint and reply type.
     */
    public void receiveCoupon(int activityId, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("activity_id", activityId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(activityId) + currTime, 1));
            Log.d(TAG, "receiveCoupon " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.receiveCoupon(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the account's cloud phones into CloudPhoneData. It is a time-only signed request.
     */
    public void getMyPhoneWithVip(Callback<CloudPhoneData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getMyPhoneWithVip " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getMyPhoneWithVip(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists phones arranged by group into GroupPhoneData. It has the same body shape as
     * getMyPhoneWithVip.
     */
    public void getMyPhoneAllGroup(Callback<GroupPhoneData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getMyPhoneAllGroup " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getMyPhoneAllGroup(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches renewal plans for one phone. phone_id is sent as a JSON number and signed as its
     * decimal text.
     */
    public void getRenewMeals(int phoneId, Callback<RenewMealsData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "getRenewMeals " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getRenewMeals(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches upgrade plans for one phone. It uses the same fields and sign as getRenewMeals.
     */
    public void getUpgradeMeals(int phoneId, Callback<UpgradeMealsData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "getUpgradeMeals " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getUpgradeMeals(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param phoneIDs  设备ID列表
     * @param mealID    套餐ID
     * @param coupinID  优惠券Id
     * @param payType   支付方式
     * @param money     订单金额
     */
    public void renewOrder(String phoneIDs, int mealID, int coupinID, int payType, String money, Callback<OrderData> callback) {
        // Renews one or more phones whose ids are packed into the single phoneIDs string, in a
        // format chosen by the caller. String.valueOf on that String returns it unchanged, or
        // "null" when it is null. The sign order is ids, meal, coupon, payType, money, time.
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIDs);
            params.put("meal_id", mealID);
            params.put("coupon_cardid", coupinID);
            params.put("pay_type", payType);
            params.put("money", money);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneIDs) + mealID + coupinID + payType + money+ currTime, 1));
            Log.d(TAG, "renewOrder " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.renewOrder(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param phoneID    云手机ID
     * @param levelID   套餐Id
     * @param payType  支付方式
     * @param money  金额
     */
    public void upgradeOrder(int phoneID, int levelID, int modelID, int couponID, int payType, String money, int currTime, Callback<OrderData> callback) {
        // Two times are sent. mtime from the clock is the signed "time", while the caller's int
        // currTime goes out unsigned as "current_time". The local is named mtime because the
        // parameter already uses currTime. The signed order is phoneID, levelID, modelID,
        // couponID, payType, money, mtime.
        try {
            JSONObject params = new JSONObject();
            long mtime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneID);
            params.put("level_id", levelID);
            params.put("model_id", modelID);
            params.put("coupon_cardid", couponID);
            params.put("pay_type", payType);
            params.put("money", money);
            params.put("time", mtime);
            params.put("current_time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneID) + levelID + modelID + couponID + payType + money + mtime, 1));
            Log.d(TAG, "upgradeOrder " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.upgradeOrder(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param order_id  订单id
     */
    public void getOrderPayed(long order_id, Callback<ResponseBody> callback) {
        // Queries payment state for an order. order_id is a long, and the callback gets the raw
        // ResponseBody, which it must read and close itself.
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("order_id", order_id);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(order_id) + currTime, 1));
            Log.d(TAG, "getOrderPayed " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getOrderPayed(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through the account's orders. It has the same page and pagesize fields and sign as
     * getActivityList, and calls the myOrderList endpoint.
     */
    public void getMyOrderList(int page, int pageSize, Callback<MyOrderListData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("page", page);
            params.put("pagesize", pageSize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(page) + pageSize + currTime, 1));
            Log.d(TAG, "getMyOrderList " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.myOrderList(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param id  订单id
     */
    public void deleteOrder(int id, Callback<ApiResponse> callback) {
        // Deletes one order by id; id 12 at time 5000 signs "125000".
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("id", id);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(id) + currTime, 1));
            Log.d(TAG, "deleteOrder " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.deleteOrder(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears orders for the account in base. No order id is sent, so the choice of orders rests
     * with the server.
     */
    public void clearOrder(Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "clearOrder " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.clearOrder(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the account's points summary. It is a time-only signed request.
     */
    public void getIntegralInfo(Callback<IntegralInfo> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getIntegralInfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getIntegralInfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through points history, with the same page, pagesize and sign layout as the other
     * paged calls.
     */
    public void getIntegralDetail(int page,int pageSize,Callback<IntegralDetail> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("page",page);
            params.put("pagesize",pageSize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(page) + pageSize+ currTime, 1));
            Log.d(TAG, "getIntegralDetail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getIntegralDetail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spends points to extend one phone. The signed text is phoneId, timeUnit, timeCount, integral
     * and time; 5, 1, 30, 300 and 5000 give "51303005000".
     */
    public void exchangeIntegralTime(int phoneId,int timeUnit,int timeCount,int integral,Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id",phoneId);
            params.put("time_unit",timeUnit);
            params.put("time_count",timeCount);
            params.put("integral",integral);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + timeUnit + timeCount +integral+ currTime, 1));
            Log.d(TAG, "exchangeIntegralTime " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.exchangeIntegralTime(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spends points on a new phone of levelId. The layout matches exchangeIntegralTime, with
     * level_id taking the place of phone_id in both the body and the sign.
     */
    public void exchangeIntegralPhone(int levelId,int timeUnit,int timeCount,int integral,Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("level_id",levelId);
            params.put("time_unit",timeUnit);
            params.put("time_count",timeCount);
            params.put("integral",integral);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(levelId) + timeUnit + timeCount +integral+ currTime, 1));
            Log.d(TAG, "exchangeIntegralPhone " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.exchangeIntegralPhone(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts phones by type within a group. The callback gets a raw ResponseBody to parse and
     * close itself; type 1 and group 4 at 5000 sign "145000".
     */
    public void getPhoneNum(int type, int groupId, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("type", type);
            params.put("group_id", groupId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(type) + groupId + currTime, 1));
            Log.d(TAG, "getPhoneNum " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getPhoneNum(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts all phones with no filter. It is a time-only signed request, and the raw ResponseBody
     * goes to the callback.
     */
    public void getPhoneNumAll( Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getPhoneNumAll " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getPhoneNumAll(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type    类型
     * @param groupId 用户设备分组ID
     */
    public void getPhoneWithGroup(int type, int groupId, Callback<MyPhoneWithGroup> callback) {
        // Lists phones of a type within a group, using the same body and sign as getPhoneNum. It
        // calls getMyPhoneList and parses the reply into MyPhoneWithGroup.
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("type", type);
            params.put("group_id", groupId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(type) + groupId + currTime, 1));
            Log.d(TAG, "getMyPhoneList " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getMyPhoneList(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a group with the given name. The name is signed as typed, so "Work" at 5000 gives
     * "Work5000".
     */
    public void addPhoneGroup(String groupName, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("group_name", groupName);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(groupName + currTime, 1));
            Log.d(TAG, "addPhoneGroup " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.addPhoneGroup(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames a group. The sign is the group id text, then the name, then the time: 4 and "Work"
     * at 5000 give "4Work5000".
     */
    public void updatePhoneGroup(int groupId, String groupName, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("group_id", groupId);
            params.put("group_name", groupName);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(groupId) + groupName + currTime, 1));
            Log.d(TAG, "updatePhoneGroup " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.updatePhoneGroup(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a group by id. What happens to its phones is up to the server; only group_id is
     * sent.
     */
    public void deletePhoneGroup(int groupId, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("group_id", groupId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(groupId) + currTime, 1));
            Log.d(TAG, "deletePhoneGroup " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.deletePhoneGroup(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the phones listed in the phoneIds string into groupId. phoneIds leads the sign, so
     * "1,2", group 4 and 5000 give "1,245000".
     */
    public void moveToNewGroup(String phoneIds, int groupId, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("group_id", groupId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + groupId + currTime, 1));
            Log.d(TAG, "moveToNewGroup " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.moveToNewGroup(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the group list used when assigning phones. It is a time-only signed request.
     */
    public void getPhonetoGroups(Callback<MyGroupInfo> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getPhonetoGroups " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getPhonetoGroups(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests screenshots for the phones listed in phoneIds. The sign is the id string followed
     * by the time.
     */
    public void getScreenShot(String phoneIds, Callback<PhoneScreenData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + currTime, 1));
            Log.d(TAG, "getScreenShot " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getScreenShot(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for connection details of one phone. The raw ResponseBody is handed to the callback
     * unparsed.
     */
    public void getConnectIp(int phoneId, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "getConnectIp " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getConnectIp(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the listed phones. The reply is a TaskModelData rather than a plain ApiResponse;
     * the sign is the id string and time.
     */
    public void cloudRestart(String phoneIds, Callback<TaskModelData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + currTime, 1));
            Log.d(TAG, "cloudRestart " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.cloudRestart(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Factory-resets the listed phones. It uses the same body, sign and reply type as
     * cloudRestart.
     */
    public void cloudResetFactory(String phoneIds, Callback<TaskModelData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + currTime, 1));
            Log.d(TAG, "cloudResetFactory " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.cloudResetFactory(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the listed phone ids to the cloudNew endpoint. The body and sign match cloudRestart,
     * but the reply is a plain ApiResponse.
     */
    public void cloudNew(String phoneIds, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + currTime, 1));
            Log.d(TAG, "cloudNew " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.cloudNew(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks one phone to fetch a file. fileUrl is sent under "filename" and state under "install".
     * The sign is built from phoneId and time only, so phone 7 at 5000 signs "75000".
     */
    public void uploadRequest(int phoneId, String fileUrl, int state, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("filename", fileUrl);
            params.put("install", state);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "uploadRequest " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.uploadRequest(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch form of uploadRequest for the phones in phoneIds. Here filename and state are signed
     * too: "1,2", "a.apk", 1 and 5000 give "1,2a.apk15000".
     */
    public void uploadRequestBatch(String phoneIds, String filename, int state, Callback<UploadModelData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("filename", filename);
            params.put("install", state);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + filename + String.valueOf(state) + currTime, 1));
            Log.d(TAG, "uploadRequestBatch " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.uploadRequestBatch(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronous twin of the callback overload above, with the same body and sign. It returns the
     * parsed UploadModelData, or null when anything fails.
     */
    public UploadModelData uploadRequestBatch(String phoneIds, String filename, int state) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_ids", phoneIds);
            params.put("filename", filename);
            params.put("install", state);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneIds + filename + String.valueOf(state) + currTime, 1));
            Log.d(TAG, "uploadRequestBatch " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            Call<UploadModelData> call = mCommonApi.uploadRequestBatch(requestBody);
            try {
                // execute blocks the calling thread until the reply arrives. On Android's main
                // thread the platform throws NetworkOnMainThreadException instead, which the catch
                // turns into a null return.
                Response<UploadModelData> uploadModelDataResponse = call.execute();
                // For a non-success status body() is null, so this log line throws and the catch
                // makes the method return null. Callers therefore get null for build errors, I/O
                // errors and HTTP errors alike, and cannot tell them apart.
                Log.d(TAG, "uploadRequestBatch run: " + uploadModelDataResponse.body().toString());
                return uploadModelDataResponse.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when either catch fired; no partial result is returned.
        return null;
    }

    /**
     * Polls the state of an upload by its id string. The sign is the id followed by the time, so
     * "u9" at 5000 gives "u95000".
     */
    public void uploadStatus(String uploadId, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("upload_id", uploadId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(uploadId + currTime, 1));
            Log.d(TAG, "uploadStatus " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.uploadStatus(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking twin of the callback version above. It follows the same rules as the synchronous
     * uploadRequestBatch: do not call it on the main thread, and null stands for any failure,
     * including a non-success status that makes the log line throw.
     */
    public ApiResponse uploadStatus(String uploadId) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("upload_id", uploadId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(uploadId + currTime, 1));
            Log.d(TAG, "uploadStatus " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            Call<ApiResponse> call = mCommonApi.uploadStatus(requestBody);
            try {
                Response<ApiResponse> response = call.execute();
                Log.d(TAG, "uploadStatus run: " + response.body().toString());
                return response.body();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Renames one phone. The signed text is phoneId, then the name, then the time; 7 and "A" at
     * 5000 give "7A5000".
     */
    public void setPhoneName(int phoneId, String name, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("name", name);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + name + currTime, 1));
            Log.d(TAG, "setPhoneName " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setPhoneName(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls a task by its id string. The sign is the id followed by the time.
     */
    public void getTaskStatus(String task_id, Callback<TaskStatusData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("task_id", task_id);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(task_id + currTime, 1));
            Log.d(TAG, "getTaskStatus " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getTaskStatus(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to replace a phone's system image. phoneType is sent under the key "rom" and
     * signed after phoneId.
     */
    public void replaceRom(int phoneId, String phoneType, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("rom", phoneType);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + phoneType + currTime, 1));
            Log.d(TAG, "replaceRom " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.replaceRom(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the phone's identity values: imei, imsi, iccid, number and carrier, all as given. The
     * signed text covers phoneId and time only, so phone 7 at 5000 signs "75000" whatever those
     * values are.
     */
    public void setEmuPhone(int phoneId, String imei, String imsi, String iccid, String number, String carrier, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("imei", imei);
            params.put("imsi", imsi);
            params.put("iccid", iccid);
            params.put("number", number);
            params.put("carrier", carrier);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "setEmuPhone " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setEmuPhone(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a phone's clipboard into ClipboardData. The sign is phoneId followed by the time.
     */
    public void getClipboard(int phoneId, Callback<ClipboardData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "getClipboard " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getClipboard(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes text to a phone's clipboard. As in getClipboard, only phoneId and time go into the
     * sign.
     */
    public void setClipboard(int phoneId, String text, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("text", text);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "setClipboard " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setClipboard(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches update information into UpdateInfoData. It is a time-only signed request.
     */
    public void getAppVersion(Callback<UpdateInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getAppVersion " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getAppVersion(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the raw bytes of a local file straight to url with the shared OkHttpClient, outside
     * the Retrofit interface and without base, time or sign. Both callbacks are empty, so the
     * outcome is dropped. A File that cannot be read fails inside OkHttp rather than in this try
     * block.
     */
    private void uploadfile(String url, String file) {
        try {
            File upFile = new File(file);
            RequestBody requestBody = RequestBody.create(MediaType.parse(upFile.getName()), upFile);
            Request request = new Request.Builder()
                    .post(requestBody)
                    .url(url)
                    .build();
            okhttp3.Call call = RetrofitManager.getOKHttpClient().newCall(request);
            SystemClock.uptimeMillis();
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {

                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the account's invite summary. It is a time-only signed request.
     */
    public void getMyInviteInfo(Callback<InviteInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getMyInviteInfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getMyInviteInfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through accounts invited by this one, using the usual page, pagesize and time sign.
     */
    public void getMyInviteList(int page, int pagesize, Callback<InviteListData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(page) + pagesize + currTime, 1));
            Log.d(TAG, "getMyInviteInfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getMyInviteList(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the configuration used by the loginWithQQ and bindQQ flows into QQConfigData. It is
     * a time-only signed request.
     */
    public void getConfigQQ(Callback<QQConfigData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getConfigQQ " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getConfigQQ(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches version data as a raw ResponseBody, which the callback must read and close.
     */
    public void getLastVersion(Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getLastVersion " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getLastVersion(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one phone's device details. phone_id is sent as a JSON string here, such as "7"
     * rather than 7, while the sign uses the same text.
     */
    public void getDeviceInfo(int phoneId, Callback<DeviceInfoData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + currTime, 1));
            Log.d(TAG, "getDeviceInfo " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getDeviceInfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an install for a channel. Two channel values travel: the caller's at the top level,
     * and AppUtil.getChannel() inside base. The sign is the channel then the time: "c1" at 5000
     * gives "c15000".
     */
    public void appInstall(String channel, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("channel", channel);
            params.put("sign", MD5Util.getMD5Str(channel + String.valueOf(currTime), 1));
            Log.d(TAG, "appInstall " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.appInstall(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uninstall counterpart of appInstall, with the same fields and sign.
     */
    public void appUnInstall(String channel, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("channel", channel);
            params.put("sign", MD5Util.getMD5Str(channel + String.valueOf(currTime), 1));
            Log.d(TAG, "appUnInstall " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.appUnInstall(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Daily-activity counterpart of appInstall, with the same fields and sign.
     */
    public void appDayLive(String channel, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("channel", channel);
            params.put("sign", MD5Util.getMD5Str(channel + String.valueOf(currTime), 1));
            Log.d(TAG, "appDayLive " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.appDayLive(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a download or update step. status is sent under the key "type" and signed before the
     * time, so 2 at 5000 gives "25000".
     */
    public void downUpdateStat(int status, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("type", status);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(status) + String.valueOf(currTime), 1));
            Log.d(TAG, "downupdate " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.downUpdateStat(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks an update state for this device. It is a time-only signed request.
     */
    public void setUpdateStat(Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "setUpdateStat " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setUpdateStat(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the identity in the shared baseParams in place. Requests built afterwards carry the
     * new values, while those already serialized keep the old ones. A null token removes the key
     * instead of storing a JSON null, because org.json's put drops the mapping for null; uid 0
     * with a null token is the state set at construction.
     */
    public void updateTokenParams(int uid, String token) {
        try {
            baseParams.put("uid", uid);
            baseParams.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a push token under the top-level key "token". It is separate from the account token
     * nested in base, so the two never overwrite each other. The sign is that token followed by
     * the time.
     */
    public void sendYouMenToken(String token, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("token", token);
            params.put("sign", MD5Util.getMD5Str(token + currTime, 1));
            Log.d(TAG, "sendYouMenToken " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.sendYouMengToken(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads an avatar as a multipart form rather than JSON. The form has base, time and sign
     * parts plus the image. Only the time is signed, as in the no-argument requests.
     */
    public void updateAvatar(String fileName, Callback<AvatarData> callback) {
        try {
            long currTime = System.currentTimeMillis();
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Form parts carry text, so base is flattened to its JSON string at this moment. The
            // server receives the same fields as in the nested objects of the JSON requests, but
            // as a string.
            builder.addFormDataPart("base", baseParams.toString());
            builder.addFormDataPart("time", String.valueOf(currTime));
            builder.addFormDataPart("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            File file = new File(fileName);
            // The image goes in a part named "avatarstr" with the fixed file name "avatarstr.jpg",
            // whatever the real name of fileName. OkHttp reads the file only when it writes the
            // body, so a missing file fails during the call and reaches callback.onFailure rather
            // than this catch.
            builder.addFormDataPart("avatarstr", "avatarstr.jpg", RequestBody.create(MediaType.parse("image/*"), file));

            mCommonApi.updateAvatar(builder.build()).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Toggles three features on one phone. They are sent as JSON booleans under root, xposed and
     * googleframe; note that enableGMS maps to googleframe. The sign is phoneId followed by the
     * time.
     */
    public void setPlugin(int phoneId, boolean enableRoot, boolean enableGMS, boolean enableXP, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("root", enableRoot);
            params.put("xposed", enableXP);
            params.put("googleframe", enableGMS);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) +String.valueOf(currTime), 1));
            Log.d(TAG, "setPlugin " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setPlugin(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current state of the features set by setPlugin. phone_id is sent as a string here,
     * although setPlugin sends it as a number.
     */
    public void getPlugin(int phoneId, Callback<RootStatusData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + String.valueOf(currTime), 1));
            Log.d(TAG, "getplugin " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getPlugin(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a phone's location. Each float is turned into text once by String.valueOf, and the same
     * text goes into both the JSON and the sign, so they match exactly. For example 7, 116.5f,
     * 39.5f, 10.0f and 5000 sign "7116.539.510.05000". The key for lon is spelled "longtitude".
     */
    public void setLocation(int phoneId, float lon, float lat, float accuracy, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("longtitude", String.valueOf(lon));
            params.put("latitude", String.valueOf(lat));
            params.put("accuracy", String.valueOf(accuracy));
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + String.valueOf(lon) + String.valueOf(lat) + String.valueOf(accuracy) + String.valueOf(currTime), 1));
            Log.d(TAG, "setLocation " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setLocation(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets screen resolution and refresh rate. fps is sent as text under refresh_rate, and the
     * sign order is phoneId, resolution, fps, time; 7, "720x1280", 60 and 5000 give
     * "7720x1280605000".
     */
    public void setDisplay(int phoneId, String resolution, int fps, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("resolution", resolution);
            params.put("refresh_rate", String.valueOf(fps));
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + resolution + String.valueOf(fps) + String.valueOf(currTime), 1));
            Log.d(TAG, "setDisplay " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setDisplay(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets Wi-Fi details for a phone. All values are strings, phone_id included, and they are
     * signed in field order followed by the time.
     */
    public void setWifi(int phoneId, String type, String ssid, String bssid, String mac, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("type", type);
            params.put("ssid", ssid);
            params.put("bssid", bssid);
            params.put("mac", mac);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(phoneId) + type + ssid + bssid + mac + String.valueOf(currTime), 1));
            Log.d(TAG, "setWifi " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setWIFI(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets SIM details. The sign order is phoneId, imei, imsi, iccid, number, carrier, time, which
     * differs from the order the keys are put in. Because imei is a String, phoneId + imei
     * concatenates, so 7 and "35" give "735".
     */
    public void setSim(int phoneId, String number, String carrier, String iccid, String imei, String imsi, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("number", number);
            params.put("carrier", carrier);
            params.put("iccid", iccid);
            params.put("imei", imei);
            params.put("imsi", imsi);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneId + imei + imsi + iccid + number + carrier + currTime, 1));
            Log.d(TAG, "setPhone " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.setSim(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through Wi-Fi records of one phone. phoneId + String.valueOf(page) concatenates, so 7,
     * 1, 10 and 5000 sign "71105000". phone_id is sent as text while page and pagesize stay
     * numbers.
     */
    public void getWifiDetail(int phoneId, int page, int pagesize, Callback<WifiData> callback) {
        try {
            JSONObject params = new JSONObject();

            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneId + String.valueOf(page) + pagesize + currTime, 1));
            Log.d(TAG, "getRootWifiDetail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getWifiDetail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through SIM records, with the same body and sign layout as getWifiDetail.
     */
    public void getSimDetail(int phoneId, int page, int pagesize, Callback<SimData> callback) {
        try {
            JSONObject params = new JSONObject();

            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneId + String.valueOf(page) + pagesize + currTime, 1));
            Log.d(TAG, "getSimDetail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getSimDetail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through hardware records, with the same body and sign layout as getWifiDetail.
     */
    public void getHardwareDetail(int phoneId, int page, int pagesize, Callback<HardwareData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneId + String.valueOf(page) + pagesize + currTime, 1));
            Log.d(TAG, "getHardwareDetail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getHardwareDetail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through system records, with the same body and sign layout as getWifiDetail.
     */
    public void getSystemDetail(int phoneId, int page, int pagesize, Callback<PhoneSystemData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneId + String.valueOf(page) + pagesize + currTime, 1));
            Log.d(TAG, "getSystemDetail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getSystemDetail(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one fixed page of simulated-device data: page 1 with 10 rows. The signed text is
     * "110" followed by the time, and phoneId is sent in the body but is not part of that text.
     */
    public void getSimulateInfo(int phoneId, Callback<ApiResponse> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", phoneId);
            params.put("page", 1);
            params.put("pagesize", 10);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(1) + "10" + currTime, 1));
            Log.d(TAG, "getSystemDetail " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getSimulateInfo(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through a phone's location history, with the same layout as getWifiDetail. The reply
     * is parsed into LocationData.
     */
    public void getLocationHistory(int phoneId, int page, int pagesize, Callback<LocationData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("phone_id", String.valueOf(phoneId));
            params.put("page", page);
            params.put("pagesize", pagesize);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(phoneId + String.valueOf(page) + pagesize + currTime, 1));
            Log.d(TAG, "getLocationHistory " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getLocationHistory(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the getCloudPhoneStatus endpoint with a time-only signed body. The reply is parsed
     * into PushCloudStatusData.
     */
    public void clientConnect(Callback<PushCloudStatusData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getLocationHistory " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getCloudPhoneStatus(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the account's device ids into DeviceIdData. It is a time-only signed request.
     */
    public void getDeviceList(Callback<DeviceIdData> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("sign", MD5Util.getMD5Str(String.valueOf(currTime), 1));
            Log.d(TAG, "getmydeviceid " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.getDeviceList(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a status for the cloud ids in cloud_ids, sent under the singular key cloud_id. The sign
     * is the id string, the status and the time: "1,2", 1 and 5000 give "1,215000".
     */
    public void updateDeviceStatus(String cloud_ids, int status, Callback<ResponseBody> callback) {
        try {
            JSONObject params = new JSONObject();
            long currTime = System.currentTimeMillis();
            params.put("base", baseParams);
            params.put("time", currTime);
            params.put("cloud_id", cloud_ids);
            params.put("status", status);
            params.put("sign", MD5Util.getMD5Str(cloud_ids + status + currTime, 1));
            Log.d(TAG, "updateDeviceStatus " + params.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), params.toString());
            mCommonApi.updateDeviceStatus(requestBody).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs once, from the constructor. Each AppUtil value is read at that moment and then kept, so
     * later requests still carry the ip and other values from startup. If a lookup or put throws,
     * the remaining keys are skipped and base keeps only the entries added before the failure.
     */
    private void initBaseParams() {
        try {
            baseParams.put("uid", 0);
            // put with null removes rather than stores, so base starts with no token key at all
            // until updateTokenParams supplies one.
            baseParams.put("token", null);
            baseParams.put("current_version", AppUtil.getVersionName());
            baseParams.put("device_id", AppUtil.getDeviceId());
            baseParams.put("os", AppUtil.getOS());
            baseParams.put("os_version", AppUtil.getOSVersion());
            baseParams.put("ip", AppUtil.getIp(ContextProvider.get()));
            baseParams.put("board", AppUtil.getBoard());
            baseParams.put("brand", AppUtil.getBrand());
            baseParams.put("hardware", AppUtil.getHardware());
            baseParams.put("serial", AppUtil.getSerial());
            baseParams.put("channel", AppUtil.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
