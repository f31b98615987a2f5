package com.quavetor.cloudapp;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.quavetor.cloudapp";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "cloud";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.2 (21071416493)正式版";
}
