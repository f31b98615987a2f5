/*
 * Loads an image address into an ImageView with the app icon as placeholder, and does nothing when
 * the context is null or the address is empty.
 */
package com.quavetor.cloudapp.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.quavetor.cloudapp.R;

/**
 * Glide 图片加载工具类
 */
public class GlideUtils {
    public static void loadImage(Context context, String url, ImageView imageView) {
        if  (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        // A timestamp signature gives every call a new cache key, forcing a fresh fetch.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_launcher)
                .signature(new ObjectKey(System.currentTimeMillis()))
                .into(imageView);
    }
}
