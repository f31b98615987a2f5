/*
 * Static helpers for the app. They cover device and build info, the app version and channel, and
 * input checks for emails, passwords and file names. They also store key/value settings in the
 * private "config" SharedPreferences (token, uid, QQ login data, message, protocol flag). The rest
 * format dates and durations, read and write the clipboard, check whether WeChat or QQ is
 * installed, and map pay types and levels to strings and drawables. Most methods take a Context or
 * use ContextProvider.get(). The only shared state is the static fields, and the TinyDB instance
 * is created once, on first request.
 */
package com.quavetor.cloudapp.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.quavetor.cloudapp.R;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {


    public static AtomicInteger mIntIsBuying = new AtomicInteger();

    public static WeakHandler handler;

    /**
     * Created by getMyTinyDB on first use and reused afterwards, whatever Context later callers
     * pass.
     */
    private static TinyDB tinyDB;

    /**
     * Preference file name used by every getPref and putPref helper below.
     */
    private static String mSPName = "config";

    private static final String PROTOCOL_STATUS = "PROTOCOL_STATUS";

    /**
     * 获取默认的SharedPreferences
     */
    private static SharedPreferences getDefaultSharedPreferences(Context context) {
        return context.getSharedPreferences(mSPName, Context.MODE_PRIVATE);
    }


    public static String getVersionName() {
        PackageInfo info = ApplicationUtil.getPackageInfo(ContextProvider.get()
                .getPackageName());
        return info.versionName;
    }

    /**
     * Cuts the version name at its first '(': for example "2.1.0(7)" gives "2.1.0". A name without
     * '(' is returned whole.
     */
    public static String getVersionNameShort() {
        PackageInfo info = ApplicationUtil.getPackageInfo(ContextProvider.get()
                .getPackageName());
        if(info.versionName.contains("(")){
            return info.versionName.substring(0,info.versionName.indexOf("("));
        } else {
            return info.versionName;
        }
    }

    /**
     * Only the Context of the first call builds the instance; later calls ignore their Context.
     */
    public static TinyDB getMyTinyDB(Context context) {
        if (tinyDB == null) {
            tinyDB = new TinyDB(context);
        }
            return tinyDB;
    }

    public static String getDeviceId(){
        return Settings.Secure.getString(ContextProvider.get().getContentResolver(),  "android_id");
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBrand(){
        return Build.BRAND;
    }

    public static String getOS(){
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersion(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }


    public static String getIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", ipAddress & 0xFF, (ipAddress >> 8) & 0xFF,
                (ipAddress >> 16) & 0xFF, (ipAddress >> 24) & 0xFF);
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * A missing or empty channel from WalleChannelReader is returned as "" rather than null.
     */
    public static String getChannel() {
        String channel = WalleChannelReader.getChannel(ContextProvider.get());

        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        return channel;
    }


    /**
     * Null or empty input is rejected before Android's EMAIL_ADDRESS pattern is matched against
     * the whole string.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Accepts 8 to 20 non-whitespace characters that are not all uppercase letters, all lowercase
     * letters, all digits or all symbols; for example "abcdefgh" fails and "abcd1234" passes.
     */
    public static boolean isValidPassword(CharSequence password){
        String regex = "^(?![A-Z]*$)(?![a-z]*$)(?![0-9]*$)(?![^a-zA-Z0-9]*$)\\S{8,20}";
        boolean isMatch = java.util.regex.Pattern.matches(regex,password);
        return isMatch;
    }

    public static boolean isValidFileName(String fileName){
        // A name holding any of ? * : " < > \ / | is not valid.
        String regex = "[?*:\"<>\\\\/|]";
        boolean isMatch = java.util.regex.Pattern.compile(regex).matcher(fileName).find();
        return !isMatch;
    }

    /**
     * Replaces each run of the listed characters with a single X. The character class also
     * contains '(' and ')', so parentheses are replaced too: "a??b" gives "aXb".
     */
    public static String getRightFileName(String fileName){
        String regEx = "[(\\?)(\\*)(\\:)(\\\")(\\<)(\\>)(\\\\)(\\/)(\\|)]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);
        String fileNameReal = m.replaceAll("X");
        // A result longer than 200 characters is shortened only when it splits into exactly two
        // parts on '.'. It then keeps the first 100 characters, adds '.', and appends the second
        // part; any other long name is kept as it is.
        if(fileNameReal.length() > 200){
            String[] names = fileNameReal.split("\\.");
            if(names.length == 2){
                fileNameReal = fileNameReal.substring(0,100) + "." + names[1];
            }
        }
        return  fileNameReal;
    }


    /**
     * apply() writes to disk in the background, but the getPref helpers see the new value at once.
     */
    public static void putPrefString(Context context, String key, String value){
        getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void putPrefInt(Context context, String key, int value){
        getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getPrefString(Context context, String key, String default_value){
        return getDefaultSharedPreferences(context).getString(key, default_value);
    }

    public static int getPrefInt(Context context, String key, int default_value){
        return getDefaultSharedPreferences(context).getInt(key, default_value);
    }

    /**
     * Returns null until setToken has stored a token; getUid likewise returns 0 when no uid is
     * saved.
     */
    public static String getToken(Context context){
        return getPrefString(context, "token", null);
    }

    public static int getUid(Context context){
        return getPrefInt(context, "uid", 0);
    }

    public static void setToken(Context context, String token){
        putPrefString(context, "token", token);
    }

    public static void setUid(Context context, int uid){
        putPrefInt(context, "uid", uid);
    }

    public static void saveQQToken(Context context, String qqToken){
        putPrefString(context, "qq_token", qqToken);
    }

    public static void saveQQOpenid(Context context, String qqOpenid){
        putPrefString(context, "qq_openid", qqOpenid);
    }

    /**
     * Stored under the key "expires" without a qq_ prefix; getQQOExpires reads the same key.
     */
    public static void saveQQExpires(Context context, String qqExpires){
        putPrefString(context, "expires", qqExpires);
    }

    public static String getQQToken(Context context){
        return getPrefString(context, "qq_token", null);
    }

    public static String getQQOpenid(Context context){
        return  getPrefString(context, "qq_openid", null);
    }

    public static String getQQOExpires(Context context){
        return getPrefString(context, "expires", null);
    }

    public static void saveMessage(Context context, String message){
        putPrefString(context, "message", message);
    }

    public static String getMessage(Context context){
        return getPrefString(context, "message", null);
    }

    /**
     * The protocol flag is only ever written as "Y"; getProtocol returns null until then.
     */
    public static void saveProtocol(Context context){
        putPrefString(context, PROTOCOL_STATUS, "Y");
    }

    public static String getProtocol(Context context){
        return getPrefString(context, PROTOCOL_STATUS, null);
    }

    /**
     * datetime is in seconds since the epoch and is multiplied by 1000 for Date. A value of 0
     * gives "", 86400 formats as one day after the epoch in the device time zone, and a formatting
     * exception returns null.
     */
    public static String formatDate(long datetime) {
        if (datetime == 0) {
            return "";
        }
        String date = "";

        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

        try {
            date = mDateFormat.format(new Date(datetime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    /**
     * Passing 0 clears every visibility flag on the decor view, not just the light-status-bar one.
     * When changeTextColor is true, only the light-status-bar flag is set, which asks for dark
     * status-bar icons.
     */
    public static void setStatuBar(Activity activity, int color, boolean changeTextColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        int vis = 0;
        if (changeTextColor){
            vis = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
    }

    /**
     * When the WeChat SDK reports no app, the method searches the installed packages for
     * com.tencent.mm. Only if that search also fails does it show the install_wechat toast and
     * return false.
     */
    public static boolean isWeChatAppInstalled(IWXAPI api, Context context){
        boolean isInstalled = false;
        if(!api.isWXAppInstalled()){
            List<PackageInfo> packages = context.getPackageManager()
                    .getInstalledPackages(0);
            if (packages != null) {
                for (int i = 0; i < packages.size(); i++) {
                    String packageName = packages.get(i).packageName;
                    if (packageName.equalsIgnoreCase("com.tencent.mm")) {
                        isInstalled = true;
                        break;
                    }
                }
            }
            if(!isInstalled){
                Toast.makeText(context, context.getString(R.string.install_wechat), Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Either the com.tencent.qqlite or the com.tencent.mobileqq package counts. When neither is
     * found, the install_qq string is shown as a toast and false is returned.
     */
    public static boolean isQQAppInstalled(Context context){
        boolean isInstalled = false;
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite")
                        || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    isInstalled = true;
                    break;
                }
            }
        }
        if(!isInstalled){
            Toast.makeText(context, context.getString(R.string.install_qq), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * A pay type outside 1 to 6 gives "".
     */
    public static String getPayTypeString(Context context, int payType){
        String result = "";
        switch (payType){
            case 1:
                result = context.getResources().getString(R.string.pay_ali);
                break;
            case 2:
                result = context.getResources().getString(R.string.pay_wechat);
                break;
            case 3:
                result = context.getResources().getString(R.string.pay_free);
                break;
            case 4:
                result = context.getResources().getString(R.string.pay_invitaion);
                break;
            case 5:
                result = context.getResources().getString(R.string.pay_points);
                break;
            case 6:
                result = context.getResources().getString(R.string.pay_lucky_draw);
                break;
        }
        return result;
    }

    public static String getTopActivity(Context context){
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is asked for; with none, there is no top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if(runningTaskInfos != null && !runningTaskInfos.isEmpty()){
            // topActivity is a ComponentName, so the result is its toString form.
            return (runningTaskInfos.get(0).topActivity).toString();
        } else {
            return null;
        }
    }



    /**
     * Counts whole 24-hour spans of milliseconds, truncating toward zero: 47 hours gives 1, and a
     * date2 47 hours before date1 gives -1.
     */
    public static int differentDays(Date date1,Date date2) {
        long d2l = date2.getTime();
        long d1l = date1.getTime();
        int days = (int)((d2l-d1l) / (1000*3600*24));
        return days;
    }

    public static int GetDayBySecond(int expire){
        // Zero stays 0; any other value gives whole days plus one, so 1 second gives 1 and 86400
        // seconds gives 2.
        if (expire == 0) return 0;
        return (int)(TimeUnit.SECONDS.toDays(expire)) + 1;
    }

    /**
     * Keeps only the time of day in the device's default zone; the date is dropped.
     */
    public static LocalTime convertToLocalDateViaInstant(Date dateToConvert) {
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalTime();
    }

    /**
     * Splits a count of seconds into whole days and leftover whole hours: 90000 gives 1天1小时 and
     * 86400 gives 1天. Anything under an hour, including 0, gives 1小时.
     */
    public static String getFormatTimeInClould(long clould_time){
        String result = "";
        //判断是否大于1天
        int day = (int)(clould_time/86400);
        if (day > 0){
            int hour = (int) ((clould_time - day * 86400)/3600);
            if (hour > 0){
                result = String.format("%d天%d小时", day, hour);
            } else {
                result = String.format("%d天", day);
            }
        } else {
            int hour = (int)(clould_time/3600);
            if (hour > 0){
                result = String.format("%d小时", hour);
            } else {
                result = "1小时";
            }
        }
        return  result;
    }

    public static String GetRenMinBi(int value){
        return String.format("%d", value);
    }

    /**
     * Returns def when there is no manifest meta-data, the key is missing, or the lookup throws.
     * Any other value is returned through toString, so an integer value comes back as decimal
     * text.
     */
    public static String getMetaValue(Context context, String metaKey, String def) {
        Bundle metaData = null;
        Object value = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                value = metaData.get(metaKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value != null) {
            return value.toString();
        }
        return def;
    }


    /**
     * Reads only the first clip item, coerced to text. No clipboard service, no clip, or no text
     * gives "".
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    CharSequence content = item.coerceToText(context);
                    if (content != null) {
                        return content.toString();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Null or empty content leaves the clipboard unchanged; the new clip has a null label.
     */
    public static void setClipboardContent(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (!TextUtils.isEmpty(content)) {
            ClipData clipData = ClipData.newPlainText(null, content);
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * Each character is a letter or a digit with equal chance. A letter is uppercase (from 65,
     * 'A') or lowercase (from 97, 'a') with equal chance, plus 0 to 25; a count of 0 gives "".
     */
    public static String getRandom(int count) {
        StringBuilder sb = new StringBuilder();
        String str = "";
        Random r = new Random();
        for (int i = 0; i < count; i++) {
            int rt = r.nextInt(2) % 2 == 0 ? 0 : 1;
            str = rt == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(str)) { // 字符串
                int choice = r.nextInt(2) % 2 == 0 ? 65 : 97; //取得大写字母还是小写字母
                sb.append((char) (choice + r.nextInt(26)));
            } else if ("num".equalsIgnoreCase(str)) { // 数字
                sb.append(String.valueOf(r.nextInt(10)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the same drawable whatever level_id is passed.
     */
    public static int getDeviceStatus(int level_id){
        return R.drawable.icon_phone_vip;
    }


    /**
     * Levels 1, 2 and 3 each have their own icon; any other value gets the level 1 icon.
     */
    public static int getLevelIcon(int level_id){
        int level_res = -1;
        switch (level_id){
            case 1:
                level_res = R.drawable.icon_phone_vip;
                break;
            case 2:
                level_res = R.drawable.icon_phone_gvip;
                break;
            case 3:
                level_res = R.drawable.icon_svip;
                break;
            default:
                level_res = R.drawable.icon_phone_vip;
                break;
        }
        return level_res;
    }

    public static boolean isCanUpgrade(int level_id){
        // False for levels 3 to 6 and true for any other value, including 0 and negative numbers.
        return (3 != level_id && 4 != level_id && 5 != level_id && 6 != level_id);
    }


}
