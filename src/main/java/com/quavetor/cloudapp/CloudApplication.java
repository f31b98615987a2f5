/*
 * Sets up process-wide state when the app starts. onCreate registers this instance with
 * ApplicationUtil and ContextProvider, then loads the API environment from manifest metadata. It
 * then restores a saved uid and token into NetUtils, starts the socket, opens the database session
 * and configures OkGo. The push, Bugly and Baidu map SDKs and the install/daily-live reporting run
 * only when init() is called; onCreate does not call it. The DaoSession, LocationService and
 * Vibrator sit in static fields shared by the whole process, and they stay null until
 * setupDatabase and initBaiduMapSDK have run.
 */
package com.quavetor.cloudapp;

import android.app.Application;
import android.app.Service;
import android.database.sqlite.SQLiteDatabase;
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
import com.quavetor.cloudapp.bean.DaoMaster;
import com.quavetor.cloudapp.bean.DaoSession;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.ApplicationUtil;
import com.quavetor.cloudapp.common.CommonData;
import com.quavetor.cloudapp.common.ContextProvider;
import com.quavetor.cloudapp.common.FileHelper;
import com.quavetor.cloudapp.common.PushHelper;
import com.quavetor.cloudapp.net.ApiConst;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.service.LocationService;
import com.quavetor.cloudapp.socket.SocketApi;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class CloudApplication extends Application {
    private String mIp = null;//ip 地址
    /**
     * Filled by setupDatabase during onCreate; getDaoInstant returns null if it is read before
     * that.
     */
    private static DaoSession daoSession;
    public static LocationService locationService;
    public static Vibrator mVibrator;
    /**
     * Stays 0 until setCurrentOrder is called; it is held only in memory for this process.
     */
    private long mCurrentOrderId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration comes first because initOkGo and initBaiduMapSDK fetch the application back
        // through ApplicationUtil.getApplication().
        ApplicationUtil.setupApplication(this);
        ContextProvider.setGlobalContext(this);

        initAppConfig();
        mIp = AppUtil.getIp(this);
        String token = AppUtil.getToken(this);
        int uid = AppUtil.getUid(this);

        // Both conditions must hold: a null token or a uid of 0 counts as no saved login, and then
        // updateTokenParams is skipped.
        if (token != null  && uid != 0){
            NetUtils.getInstance().updateTokenParams(uid,token);
        }

        SocketApi.getInstance().initSocket();
        //数据库
        setupDatabase();

        FileHelper.getInstance();
        initOkGo();

    }

    private void initAppConfig() {
        // Reads the ENV_DATA manifest metadata with "ENV_TEST" passed as the default, and hands
        // the result to a new ApiConst.
        String envData = AppUtil.getMetaValue(this, "ENV_DATA", "ENV_TEST");
        ApiConst apiConst = new ApiConst();
        apiConst.init(this,envData);
    }

    public String getmIp() {
        return mIp;
    }

    public void setmIp(String mIp) {
        this.mIp = mIp;
    }

    public void setCurrentOrder(long id){
        this.mCurrentOrderId = id;
    }

    public long getCurrentOrderId(){
        return  mCurrentOrderId;
    }

    private void setupDatabase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so rows in file.db do not survive a schema upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "file.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);

        daoSession = daoMaster.newSession();
    }


    public static DaoSession getDaoInstant() {
        return daoSession;
    }

    /**
     * 第三方SDK的初始化
     */
    public void init() {
        // preInit runs before initPushSDK so the push SDK is pre-initialised before the
        // main-process init on the background thread.
        PushHelper.preInit(this);
        //推送
        initPushSDK();
        //腾讯Bugly
        initBugly();
        //初始化百度地图
        initBaiduMapSDK();
        //安装、存活统计
        initDB();

    }

    /**
     * When the stored flag reads false, an install is reported; otherwise a daily-live record is
     * sent, both tagged with the channel. This method only reads the flag and never writes it.
     */
    public void initDB(){
        //是否是第一次安装APP
        if (!AppUtil.getMyTinyDB(this).getBoolean("APP_FIRST_INSTALL ")){
            //安装统计
            CommonData.getSingleton().uploadAppInstall(AppUtil.getChannel());
        } else {
            //存活统计
            CommonData.getSingleton().uploadAppDayLive(AppUtil.getChannel());
        }
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMapSDK() {
        // -----------location config ------------
        locationService = new LocationService(this);
        // Relies on ApplicationUtil having been set up in onCreate; the result is kept in the
        // static mVibrator for other classes.
        mVibrator = (Vibrator) ApplicationUtil.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
        // 初始化SDK
        SDKInitializer.initialize(ApplicationUtil.getApplication());
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);

    }

    //友盟推送，仅在主进程中初始化
    private void initPushSDK() {
        // Other processes of the app skip push setup entirely. In the main process,
        // PushHelper.init runs on a new thread so the caller of init() is not blocked.
        if (UMUtils.isMainProgress(this)) {
            new Thread(()->{
                PushHelper.init(getApplicationContext());
            }).start();

        }
    }

    //初始化腾讯Bugly
    private void initBugly() {
        // The third argument turns on Bugly's debug mode.
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
    }

    private void initOkGo(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // All three timeouts below use OkGo.DEFAULT_MILLISECONDS. Cookies go to a database-backed
        // store, so they outlive the process.
        builder.addInterceptor(loggingInterceptor);

        //全局的读取超时时间
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //使用数据库保持cookie，如果cookie不过期，则一直有效
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(ApplicationUtil.getApplication())));
        //https使用系统默认的证书校验

        //必须调用初始化
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())               //必须设置OkHttpClient
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                .setCacheTime(-1L)                              //全局统一缓存时间，永不过期
                .setRetryCount(3);                              //全局统一超时重连次数
    }

}
