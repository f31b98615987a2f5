/*
 * A WebView with the two standard constructors, so it can be created in code or inflated from
 * layout XML.
 */
package com.quavetor.cloudapp.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内 H5 页面使用的 WebView
 */
public class SMWebView extends WebView {

    public SMWebView(Context context) {
        super(context);
    }

    public SMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
