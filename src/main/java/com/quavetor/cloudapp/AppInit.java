/*
 * Starts the app's third-party services at launch: push, crash reporting, Baidu location and map,
 * and the OkGo HTTP client. getInstance hands out one shared instance. init runs the setup steps
 * in a fixed order, with push pre-initialization first, and initDB separately reports either an
 * install event or a daily-active event depending on a stored flag. Every step takes its context
 * from ApplicationUtil.getApplication().
 */
package com.quavetor.cloudapp;

import android.app.Service;
import android.os.Vibrator;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.utils.UMUtils;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ApplicationUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.PushHelper;
import com.quavetor.cloudapp.service.LocationService;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class AppInit {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static volatile AppInit single = null;

    public static AppInit getInstance() {
        if (single == null) {
            single = new AppInit();
        }
        return single;
    }

    /**
     * PushHelper.preInit runs on the calling thread before initPushSDK starts the full push setup
     * on another thread.
     */
    public void init() {
        PushHelper.preInit(ApplicationUtil.getApplication());
        initPushSDK();
        initBugly();
        initBaiduMapSDK();
        initOkGo();
    }

    public void initDB() {

        // The key is read exactly as written, trailing space included. When getBoolean returns
        // false, an install event is uploaded; otherwise a daily-active event is uploaded. Both
        // are tagged with the channel.
        if (!AppUtil.getMyTinyDB(ApplicationUtil.getApplication()).getBoolean("APP_FIRST_INSTALL ")) {
            CommonData.getSingleton().uploadAppInstall(AppUtil.getChannel());
        } else {
            CommonData.getSingleton().uploadAppDayLive(AppUtil.getChannel());
        }

    }

    /**
     * Sets the static locationService and mVibrator on CloudApplication, then initializes the map
     * SDK. BD09LL makes the SDK treat LatLng values as Baidu's BD09 latitude and longitude.
     */
    private void initBaiduMapSDK() {
        //百度定位相关
        CloudApplication.locationService = new LocationService(ApplicationUtil.getApplication());
        //震动相关
        CloudApplication.mVibrator = (Vibrator) ApplicationUtil.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        //初始化百度地图
        SDKInitializer.initialize(ApplicationUtil.getApplication());
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    private void initPushSDK() {
        // Push setup runs only in the app's main process, so any other process of the app skips
        // it.
        if (UMUtils.isMainProgress(ApplicationUtil.getApplication())) {
            //在子线程中初始化推送
            new Thread(() -> {
                PushHelper.init(ApplicationUtil.getApplication());
            }).start();
        }
    }

    private void initBugly() {
        CrashReport.initCrashReport(ApplicationUtil.getApplication(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * Builds one OkHttpClient with a logging interceptor, equal read, write and connect timeouts
     * and database-backed cookies, so cookies outlive the process. It then installs that client as
     * OkGo's global client.
     */
    private void initOkGo() {
        //初始化OkGo
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // Debug builds log full request and response bodies for every call; release builds log nothing.
        loggingInterceptor.setPrintLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Sets the java.util.logging level at which the interceptor writes its output.
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);


        //设置超时连接等
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);

        //持久化数据Cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(ApplicationUtil.getApplication())));

        // The global defaults are no response caching, a cache time of -1, and up to 3 retries for
        // each failed request.
        OkGo.getInstance().init(ApplicationUtil.getApplication())
                .setOkHttpClient(builder.build())
                //全局的缓存模式
                .setCacheMode(CacheMode.NO_CACHE)
                //全局统一缓存时间
                .setCacheTime(-1)
                //失败重试次数
                .setRetryCount(3);
    }
}
