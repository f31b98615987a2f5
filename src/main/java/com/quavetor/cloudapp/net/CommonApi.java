/*
 * Retrofit interface declaring each back-end call as a POST to a fixed relative path under api/,
 * resolved against the Retrofit base URL. Every method takes a prepared request body and returns a
 * Call, which sends nothing until it is executed or enqueued, and each Call can run only once.
 * Return types fall into three groups: a model class built by the configured converter for calls
 * that return data, ApiResponse where only the envelope's code and message matter, and raw
 * ResponseBody where the caller reads the reply itself. updateAvatar alone takes a MultipartBody.
 */
package com.quavetor.cloudapp.net;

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

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Back-end calls: every one a POST of the JSON body to "api/" + the method name.
 */
public interface CommonApi {

    /**
     * Retrofit posts to this path verbatim, so the string must stay exactly as the server route
     * spells it.
     */
    @POST("api/registerWihtMobile")
    Call<UserInfoData> registerWihtMobile(@Body RequestBody body);

    /**
     * Envelope-only reply: success() on the ApiResponse tells whether the returned code equals
     * ResponseCode.SUCCESS.
     */
    @POST("api/sendSms")
    Call<ApiResponse> sendSms(@Body RequestBody body);

    @POST("api/changePassword")
    Call<ApiResponse> changePassword(@Body RequestBody body);

    /**
     * Mobile, QQ and WeChat logins and mobile registration all return UserInfoData, the same model
     * getUserInfo returns.
     */
    @POST("api/loginWithMobile")
    Call<UserInfoData> loginWithMobile(@Body RequestBody body);

    @POST("api/loginWithQQ")
    Call<UserInfoData> loginWithQQ(@Body RequestBody body);

    @POST("api/loginWithWechat")
    Call<UserInfoData> loginWithWechat(@Body RequestBody body);

    @POST("api/getUserInfo")
    Call<UserInfoData> getUserInfo(@Body RequestBody body);

    /**
     * Binding a mobile or an email returns only the envelope, unlike the QQ and WeChat binds
     * below.
     */
    @POST("api/bindMobile")
    Call<ApiResponse> bindMobile(@Body RequestBody body);

    @POST("api/bindEmail")
    Call<ApiResponse> bindEmail(@Body RequestBody body);

    @POST("api/sendEmailCode")
    Call<ApiResponse> sendEmailCode(@Body RequestBody body);

    @POST("api/unbindEmail")
    Call<ApiResponse> unbindEmail(@Body RequestBody body);

    /**
     * Binding QQ or WeChat returns UserInfoData, while their unbinds return only the envelope.
     */
    @POST("api/bindQQ")
    Call<UserInfoData> bindQQ(@Body RequestBody body);

    @POST("api/unbindQQ")
    Call<ApiResponse> unbindQQ(@Body RequestBody body);

    @POST("api/bindWechat")
    Call<UserInfoData> bindWechat(@Body RequestBody body);

    @POST("api/unbindWechat")
    Call<ApiResponse> unbindWechat(@Body RequestBody body);

    @POST("api/findPassword")
    Call<ApiResponse> findPassword(@Body RequestBody body);

    @POST("api/changeNickname")
    Call<ApiResponse> changeNickname(@Body RequestBody body);

    /**
     * Sign-in info and sign-in submit use two separate reply models.
     */
    @POST("api/getSigninfo")
    Call<SigninfoData> getSigninfo(@Body RequestBody body);

    @POST("api/submitSignIn")
    Call<SubSigninResponseData> submitSignIn(@Body RequestBody body);

    /**
     * Returns meals nested under levels; the renew list further down is flat by contrast.
     */
    @POST("api/getBuyMeals")
    Call<MealsData> getBuyMeals(@Body RequestBody body);

    @POST("api/getPhoneModel")
    Call<PhoneModelData> getPhoneModel(@Body RequestBody body);

    @POST("api/getMyCoupon")
    Call<CouponData> getMyCoupon(@Body RequestBody body);

    /**
     * buyOrder, renewOrder and upgradeOrder all return OrderData, so one payment step can follow
     * any of them.
     */
    @POST("api/buyOrder")
    Call<OrderData> buyOrder(@Body RequestBody body);

    @POST("api/getActivityList")
    Call<ActivityListData> getActivityList(@Body RequestBody body);

    @POST("api/getActivityInfo")
    Call<ActivityInfoData> getActivityInfo(@Body RequestBody body);

    @POST("api/receiveCoupon")
    Call<ApiResponse> receiveCoupon(@Body RequestBody body);

    @POST("api/getMyPhoneWithVip")
    Call<CloudPhoneData> getMyPhoneWithVip(@Body RequestBody body);

    /**
     * Returns groups with their phones nested as GroupPhoneData.
     */
    @POST("api/getMyPhoneAllGroup")
    Call<GroupPhoneData> getMyPhoneAllGroup(@Body RequestBody body);

    @POST("api/getRenewMeals")
    Call<RenewMealsData> getRenewMeals(@Body RequestBody body);

    @POST("api/getUpgradeMeals")
    Call<UpgradeMealsData> getUpgradeMeals(@Body RequestBody body);

    @POST("api/renewOrder")
    Call<OrderData> renewOrder(@Body RequestBody body);

    @POST("api/upgradeOrder")
    Call<OrderData> upgradeOrder(@Body RequestBody body);

    /**
     * Raw ResponseBody: Retrofit hands back the unparsed reply, so the caller reads and closes it
     * itself.
     */
    @POST("api/getOrderPayed")
    Call<ResponseBody> getOrderPayed(@Body RequestBody body);

    /**
     * Returns a total and the order list as MyOrderListData.
     */
    @POST("api/myOrderList")
    Call<MyOrderListData> myOrderList(@Body RequestBody body);

    /**
     * Deleting one order and clearing orders both reply with the envelope only.
     */
    @POST("api/deleteOrder")
    Call<ApiResponse> deleteOrder(@Body RequestBody body);

    @POST("api/clearOrder")
    Call<ApiResponse> clearOrder(@Body RequestBody body);

    @POST("api/getIntegralInfo")
    Call<IntegralInfo> getIntegralInfo(@Body RequestBody body);

    @POST("api/getIntegralDetail")
    Call<IntegralDetail> getIntegralDetail(@Body RequestBody body);

    /**
     * Both integral exchanges reply with the envelope only.
     */
    @POST("api/exchangeIntegralTime")
    Call<ApiResponse> exchangeIntegralTime(@Body RequestBody body);

    @POST("api/exchangeIntegralPhone")
    Call<ApiResponse> exchangeIntegralPhone(@Body RequestBody body);

    /**
     * getPhoneNum and getPhoneNumAll return raw bodies, parsed by the caller.
     */
    @POST("api/getPhoneNum")
    Call<ResponseBody> getPhoneNum(@Body RequestBody body);

    @POST("api/getPhoneNumAll")
    Call<ResponseBody> getPhoneNumAll(@Body RequestBody body);

    @POST("api/getMyPhoneList")
    Call<MyPhoneWithGroup> getMyPhoneList(@Body RequestBody body);

    /**
     * Group add, rename, delete and move calls all reply with the envelope only.
     */
    @POST("api/addPhoneGroup")
    Call<ApiResponse> addPhoneGroup(@Body RequestBody body);

    @POST("api/updatePhoneGroup")
    Call<ApiResponse> updatePhoneGroup(@Body RequestBody body);

    @POST("api/deletePhoneGroup")
    Call<ApiResponse> deletePhoneGroup(@Body RequestBody body);

    @POST("api/moveToNewGroup")
    Call<ApiResponse> moveToNewGroup(@Body RequestBody body);

    @POST("api/getPhonetoGroups")
    Call<MyGroupInfo> getPhonetoGroups(@Body RequestBody body);

    @POST("api/getScreenShot")
    Call<PhoneScreenData> getScreenShot(@Body RequestBody body);

    /**
     * Raw body, read and closed by the caller.
     */
    @POST("api/getConnectIp")
    Call<ResponseBody> getConnectIp(@Body RequestBody body);

    /**
     * Restart and factory reset reply with TaskModelData: one task id per phone.
     */
    @POST("api/cloudRestart")
    Call<TaskModelData> cloudRestart(@Body RequestBody body);

    @POST("api/cloudResetFactory")
    Call<TaskModelData> cloudResetFactory(@Body RequestBody body);

    @POST("api/cloudNew")
    Call<ApiResponse> cloudNew(@Body RequestBody body);

    /**
     * The single upload request returns just the envelope; the batch form returns UploadModelData
     * with a url and per-device upload ids.
     */
    @POST("api/uploadRequest")
    Call<ApiResponse> uploadRequest(@Body RequestBody body);

    @POST("api/uploadRequestBatch")
    Call<UploadModelData> uploadRequestBatch(@Body RequestBody body);

    @POST("api/uploadStatus")
    Call<ApiResponse> uploadStatus(@Body RequestBody body);

    @POST("api/setPhoneName")
    Call<ApiResponse> setPhoneName(@Body RequestBody body);

    /**
     * Returns TaskStatusData with a single status code.
     */
    @POST("api/getTaskStatus")
    Call<TaskStatusData> getTaskStatus(@Body RequestBody body);

    @POST("api/replaceRom")
    Call<ApiResponse> replaceRom(@Body RequestBody body);

    @POST("api/setEmuPhone")
    Call<ApiResponse> setEmuPhone(@Body RequestBody body);

    /**
     * getClipboard returns the text as ClipboardData; setClipboard returns only the envelope.
     */
    @POST("api/getClipboard")
    Call<ClipboardData> getClipboard(@Body RequestBody body);

    @POST("api/setClipboard")
    Call<ApiResponse> setClipboard(@Body RequestBody body);

    /**
     * getAppVersion returns UpdateInfoData; getLastVersion returns a raw body.
     */
    @POST("api/getAppVersion")
    Call<UpdateInfoData> getAppVersion(@Body RequestBody body);

    @POST("api/getMyInviteInfo")
    Call<InviteInfoData> getMyInviteInfo(@Body RequestBody body);

    @POST("api/getMyInviteList")
    Call<InviteListData> getMyInviteList(@Body RequestBody body);

    @POST("api/getConfigQQ")
    Call<QQConfigData> getConfigQQ(@Body RequestBody body);

    @POST("api/getLastVersion")
    Call<ResponseBody> getLastVersion(@Body RequestBody body);

    /**
     * Returns DeviceInfoData with a status code.
     */
    @POST("api/getDeviceInfo")
    Call<DeviceInfoData> getDeviceInfo(@Body RequestBody body);

    /**
     * From appInstall through sendYouMengToken each reply is a raw body, which the caller has to
     * close even when it ignores the content.
     */
    @POST("api/appInstall")
    Call<ResponseBody> appInstall(@Body RequestBody body);

    @POST("api/appUnInstall")
    Call<ResponseBody> appUnInstall(@Body RequestBody body);

    @POST("api/appDayLive")
    Call<ResponseBody> appDayLive(@Body RequestBody body);

    @POST("api/downUpdateStat")
    Call<ResponseBody> downUpdateStat(@Body RequestBody body);

    @POST("api/setUpdateStat")
    Call<ResponseBody> setUpdateStat(@Body RequestBody body);

    @POST("api/sendYouMengToken")
    Call<ResponseBody> sendYouMengToken(@Body RequestBody body);

    /**
     * The only multipart call: the body is built as multipart form data instead of a plain
     * RequestBody, and the reply is AvatarData.
     */
    @POST("api/updateAvatar")
    Call<AvatarData> updateAvatar(@Body MultipartBody body);

    /**
     * setPlugin replies with the envelope; getPlugin's reply is RootStatusData.
     */
    @POST("api/setPlugin")
    Call<ApiResponse> setPlugin(@Body RequestBody body);

    @POST("api/getPlugin")
    Call<RootStatusData> getPlugin(@Body RequestBody body);

    /**
     * setLocation and setDisplay return raw bodies, unlike setWIFI and setSim, which return
     * ApiResponse.
     */
    @POST("api/setLocation")
    Call<ResponseBody> setLocation(@Body RequestBody body);

    @POST("api/setDisplay")
    Call<ResponseBody> setDisplay(@Body RequestBody body);

    @POST("api/setWIFI")
    Call<ApiResponse> setWIFI(@Body RequestBody body);

    @POST("api/setSim")
    Call<ApiResponse> setSim(@Body RequestBody body);

    /**
     * Each detail getter returns its own list model: WifiData, SimData, HardwareData and
     * PhoneSystemData.
     */
    @POST("api/getWifiDetail")
    Call<WifiData> getWifiDetail(@Body RequestBody body);

    @POST("api/getSimDetail")
    Call<SimData> getSimDetail(@Body RequestBody body);

    @POST("api/getHardwareDetail")
    Call<HardwareData> getHardwareDetail(@Body RequestBody body);

    @POST("api/getSystemDetail")
    Call<PhoneSystemData> getSystemDetail(@Body RequestBody body);

    /**
     * Returns the envelope, with any payload left in ApiResponse.data as an unparsed JsonElement.
     */
    @POST("api/getSimulateInfo")
    Call<ApiResponse> getSimulateInfo(@Body RequestBody body);

    /**
     * Returns LocationData, whose coordinates are all strings.
     */
    @POST("api/getLocationHistory")
    Call<LocationData> getLocationHistory(@Body RequestBody body);

    /**
     * Returns PushCloudStatusData with url and authentication strings.
     */
    @POST("api/getCloudPhoneStatus")
    Call<PushCloudStatusData> getCloudPhoneStatus(@Body RequestBody body);

    /**
     * Returns DeviceIdData, a list of id strings.
     */
    @POST("api/getDeviceList")
    Call<DeviceIdData> getDeviceList(@Body RequestBody body);

    /**
     * Raw body, like the other status reports above.
     */
    @POST("api/updateDeviceStatus")
    Call<ResponseBody> updateDeviceStatus(@Body RequestBody body);
}
