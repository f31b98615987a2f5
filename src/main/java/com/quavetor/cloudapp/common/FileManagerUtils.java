package com.quavetor.cloudapp.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

public class FileManagerUtils {

    /**
     * Adds the path of every .apk file under dir (its visible subfolders included) to apkPaths.
     */
    public static void FindAllAPKFile(Context context, File dir, List<String> apkPaths) {
        File[] files = dir.listFiles(file -> !file.isHidden());
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                FindAllAPKFile(context, file, apkPaths);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                apkPaths.add(file.getAbsolutePath());
            }
        }
    }

    /**
     * Icon and label from the package inside the file; the file name and the default icon when it
     * cannot be read as a package.
     */
    public static AppInfo getApkFileInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        File file = new File(apkPath);
        String name = file.getName();
        Drawable icon = pm.getDefaultActivityIcon();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            name = appInfo.loadLabel(pm).toString();
            icon = appInfo.loadIcon(pm);
        }
        return new AppInfo(icon, name, FileUtils.FormatFileSize(file.length()));
    }
}
