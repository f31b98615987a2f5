/*
 * Keeps the Application in a static field so utility code can reach the package manager without a
 * Context of its own.
 */
package com.quavetor.cloudapp.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Holds the Application set at start.
 */
public class ApplicationUtil {
    private static Application sApplication;

    public static void setupApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static PackageInfo getPackageInfo(String packageName) {
        try {
            // Needs setupApplication to have run first. A package that is not installed gives null
            // rather than an exception.
            return sApplication.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The FileProvider authority declared in the manifest.
     */
    public static String getFileProvider() {
        // Must match the provider authority in the manifest. CommonData.install uses it to build
        // the APK's content URI.
        return "com.quavetor.cloudapp.fileprovider";
    }
}
