/*
 * Chooses one environment-specific setup step from an environment name. Subclasses implement the
 * four init methods, and init compares env with the four ENV_ constants and calls the one that
 * matches.
 */
package com.quavetor.cloudapp;

import android.content.Context;
import android.text.TextUtils;

public abstract class BaseConfig {
    public static final String ENV_TEST = "ENV_TEST";
    public static final String ENV_DEV = "ENV_DEV";
    public static final String ENV_BETA = "ENV_BETA";
    public static final String ENV_RELEASE = "ENV_RELEASE";

    /**
     * An env that matches none of the constants, null included, calls no method, because
     * TextUtils.equals handles null without throwing.
     */
    public void init(Context mContext, String env) {
        if (TextUtils.equals(ENV_TEST, env)) {
            initTest(mContext, env);
        } else if (TextUtils.equals(ENV_DEV, env)) {
            initDev(mContext, env);
        } else if (TextUtils.equals(ENV_BETA, env)) {
            initBeta(mContext, env);
        } else if (TextUtils.equals(ENV_RELEASE, env)) {
            initRelease(mContext, env);
        }
    }

    protected abstract void initTest(Context mContext, String env);

    protected abstract void initDev(Context mContext, String env);

    protected abstract void initBeta(Context mContext, String env);

    protected abstract void initRelease(Context mContext, String env);

}
