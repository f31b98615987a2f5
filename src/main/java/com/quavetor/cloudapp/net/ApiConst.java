/*
 * Static endpoint configuration filled in per build environment: each of the four init overrides
 * sets the log flag, the base URL (which a system property can override) and the URLs derived from
 * it.
 */
package com.quavetor.cloudapp.net;

import android.content.Context;

import com.quavetor.cloudapp.BaseConfig;

/**
 * @Description: 各环境接口地址配置
 */
public class ApiConst extends BaseConfig {


    /**
     * Root URL written by whichever init method runs; it is null until then, and the agreement
     * URLs are concatenated from it.
     */
    public static String BASE_URL;
    /**
     * True for dev, test and beta; false only for release.
     */
    public static boolean OPEN_LOG;

    public static String PROTOCOL_USER_URL;
    public static String PROTOCOL_PRIVACY_URL;
    public static String PROTOCOL_DISCLAIMERS_URL;
    public static String ONLINE_FEEDBACK_URL;

    @Override
    protected void initDev(Context context, String env) {
        OPEN_LOG = true;
        BASE_URL = "http://dev.example:81/";
        // The cloudapp.base_url system property, if present, replaces the default; this must come
        // before the derived URLs because they copy BASE_URL's value when built, and their paths
        // assume a trailing slash.
        BASE_URL = System.getProperty("cloudapp.base_url", BASE_URL);
        PROTOCOL_USER_URL = BASE_URL + "3dm-agreement/PlatformUserUseAgreement.html";
        PROTOCOL_PRIVACY_URL = BASE_URL + "3dm-agreement/PrivacyPolicy.html";
        PROTOCOL_DISCLAIMERS_URL = BASE_URL + "3dm-agreement/Disclaimers.html";
        // Not built from BASE_URL, so the system property override does not change it.
        ONLINE_FEEDBACK_URL = "http://feedback.example/form";
    }

    @Override
    protected void initTest(Context context, String env) {
        OPEN_LOG = true;
        BASE_URL = "http://dev.example:81/";
        BASE_URL = System.getProperty("cloudapp.base_url", BASE_URL);
        PROTOCOL_USER_URL = BASE_URL + "3dm-agreement/PlatformUserUseAgreement.html";
        PROTOCOL_PRIVACY_URL = BASE_URL + "3dm-agreement/PrivacyPolicy.html";
        PROTOCOL_DISCLAIMERS_URL = BASE_URL + "3dm-agreement/Disclaimers.html";
        ONLINE_FEEDBACK_URL = "http://feedback.example/form";
    }

    @Override
    protected void initBeta(Context context, String env) {
        OPEN_LOG = true;
        BASE_URL = "https://api.example/";
        BASE_URL = System.getProperty("cloudapp.base_url", BASE_URL);
        PROTOCOL_USER_URL = BASE_URL + "3dm-agreement/PlatformUserUseAgreement.html";
        PROTOCOL_PRIVACY_URL = BASE_URL + "3dm-agreement/PrivacyPolicy.html";
        PROTOCOL_DISCLAIMERS_URL = BASE_URL + "3dm-agreement/Disclaimers.html";
        ONLINE_FEEDBACK_URL = "http://feedback.example/form";
    }

    @Override
    protected void initRelease(Context context, String env) {
        // Release is the one environment here that turns logging off.
        OPEN_LOG = false;
        BASE_URL = "https://api.example/";
        BASE_URL = System.getProperty("cloudapp.base_url", BASE_URL);
        PROTOCOL_USER_URL = BASE_URL + "3dm-agreement/PlatformUserUseAgreement.html";
        PROTOCOL_PRIVACY_URL = BASE_URL + "3dm-agreement/PrivacyPolicy.html";
        PROTOCOL_DISCLAIMERS_URL = BASE_URL + "3dm-agreement/Disclaimers.html";
        ONLINE_FEEDBACK_URL = "http://feedback.example/form";
    }

}
