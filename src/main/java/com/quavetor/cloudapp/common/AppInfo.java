package com.quavetor.cloudapp.common;

import android.graphics.drawable.Drawable;

/**
 * What an APK file shows in the upload list: its icon, label and file size.
 */
public class AppInfo {
    private final Drawable apk_icon;
    private final String apk_name;
    private final String size;

    public AppInfo(Drawable apk_icon, String apk_name, String size) {
        this.apk_icon = apk_icon;
        this.apk_name = apk_name;
        this.size = size;
    }

    public Drawable getApk_icon() {
        return apk_icon;
    }

    public String getApk_name() {
        return apk_name;
    }

    public String getSize() {
        return size;
    }
}
