/*
 * Logs every failed resource load, but passes only failures of the main page, not of sub-resources
 * inside it, to receiverError. receiverError does nothing here and subclasses can override it.
 */
package com.quavetor.cloudapp.webview;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面加载 client：主页面加载出错时交给 receiverError 处理
 */
public class SMWebViewClient extends WebViewClient {
    private static final String TAG = "SMWebViewClient";
    protected final Activity mActivity;

    public SMWebViewClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.d(TAG, "onReceivedError " + request.getUrl());
        // Without this check, a single broken image or script would trigger the page's error
        // handling.
        if (request.isForMainFrame()) {
            receiverError(view, request, error);
        }
    }

    protected void receiverError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
