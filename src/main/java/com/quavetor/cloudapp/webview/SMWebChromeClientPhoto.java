/*
 * Answers a web page's file input by letting the user pick one image and passing its Uri back to
 * the page. onShowFileChooser keeps the page's callback and, where needed, asks for storage read
 * permission before opening a picker. The hosting activity must forward permission results to
 * onPermissionResult and activity results to uploadImage. Those methods deliver the choice, or
 * null, and clear the callback.
 */
package com.quavetor.cloudapp.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择图片上传：申请存储权限后打开相册，把选中的图片交回网页
 */
public class SMWebChromeClientPhoto extends WebChromeClient {
    private static final int REQUEST_CHOOSE_PHOTO = 0x301;
    private static final int REQUEST_PERMISSION = 0x302;
    private final Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public SMWebChromeClientPhoto(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still pending is answered with null first, so the earlier page request is
        // closed before the new one replaces it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        // Runtime permissions exist only from Android 6.0, so earlier versions go straight to the
        // picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            choosePhoto();
        }
        // Returning true tells WebView that this client will answer the callback.
        return true;
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_PHOTO);
    }

    public void uploadImage(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_PHOTO || mFilePathCallback == null) {
            return;
        }
        // A cancel, missing data or no Uri all become null, which tells the page nothing was
        // chosen.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        mFilePathCallback = null;
    }

    public void onPermissionResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION || mFilePathCallback == null) {
            return;
        }
        // An empty result array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePhoto();
        } else {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }
}
