package com.quavetor.cloudapp.common;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders, made once at start.
 */
public class FileHelper {
    public static String SDCARD_CACHE_IMAGE_PATH;
    private static FileHelper sInstance;
    private final Context mContext;

    private FileHelper() {
        mContext = ContextProvider.get();
        File cache = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        File imageDir = new File(cache, "image");
        imageDir.mkdirs();
        SDCARD_CACHE_IMAGE_PATH = imageDir.getAbsolutePath() + File.separator;
    }

    public static synchronized FileHelper getInstance() {
        // made again when the application (and so its cache folder) is another one
        if (sInstance == null || sInstance.mContext != ContextProvider.get()) {
            sInstance = new FileHelper();
        }
        return sInstance;
    }
}
