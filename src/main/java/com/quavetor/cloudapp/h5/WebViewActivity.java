/*
 * Hosts a WebView whose address comes from the launching intent's WEB_VIEW_NAME extra and whose
 * page can call back through JSCall. The chrome client sets the title bar. The view client hides
 * the loading dialog and switches StateLayout between content and network-error states. Main-frame
 * errors replace the page with about:blank and a retry that reloads the same URL. A share call
 * from the page is parsed into InviteInfoData and shown in a bottom dialog, and activity and
 * permission results are forwarded to the Tencent SDK and the chrome client.
 */
package com.quavetor.cloudapp.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.activity.view.ShareView;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.common.NetworkUtils;
import com.quavetor.cloudapp.dialog.BottomDialog;
import com.quavetor.cloudapp.manager.login.LoginManager;
import com.quavetor.cloudapp.model.InviteInfoData;
import com.quavetor.cloudapp.net.ApiConst;
import com.quavetor.cloudapp.webview.SMWebChromeClientPhoto;
import com.quavetor.cloudapp.webview.SMWebView;
import com.quavetor.cloudapp.webview.SMWebViewClient;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.StateLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements JSCall.JSCallListener  {

    private SMWebView webView;
    private CustomTitleBar ctbTitle;
    private Intent intent;
    private SMWebChromeClientPhoto webChrome;
    private BottomDialog mDialog;
    private IWXAPI iwxApi;
    private Tencent tencentApi;
    private InviteInfoData mData;
    private StateLayout mStateLayout;
    /**
     * Kept as a field and attached in loadWebView after loadUrl is called.
     */
    private final SMWebViewClient client = new SMWebViewClient(this) {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);//当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true , 不接管则返回false
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("TAG", "onPageFinished =" + url);
            hideLoadingDialog();
            if (!NetworkUtils.isNetworkAvailable(WebViewActivity.this)) {
                // A load that finishes with no network shows the network-error state instead of
                // the content.
                mStateLayout.showNetwork();
            } else {
                mStateLayout.showContent();
            }
        }

        @Override
        protected void receiverError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d("TAG", "receiverError =" + error.toString());
            hideLoadingDialog();
            // Only main-frame failures replace the page, through exceptionPageError; subresource
            // errors just hide the dialog.
            exceptionPageError(view, request);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.d("TAG", "onReceivedHttpError =" + errorResponse.getStatusCode());
            // HTTP error statuses hide the dialog but leave the page and the state layout as they
            // are.
            hideLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        iwxApi = LoginManager.getInstance().getWxApi();
        tencentApi = LoginManager.getInstance().getTencentApi();
        ctbTitle = findViewById(R.id.ctb_title);
        webView = findViewById(R.id.wb_view);
        mStateLayout = findViewById(R.id.stateLayout);
        setTitleStatus();
        setWebChromeClient();
        loadWebView(getUrl());
    }

    private void setTitleStatus() {
        // Without the extra, the title bar keeps its layout visibility. With it, true shows the
        // bar and false hides it, so the false sent by WelfareFragment hides it.
        if (intent != null && intent.hasExtra("WEB_VIEW_HIDE")) {
            boolean hide = intent.getBooleanExtra("WEB_VIEW_HIDE", false);
            ctbTitle.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
    }

    private String getUrl() {
        // Kinds 1, 2, 3 and 5 map to fixed URLs, and kind 4 appends activity_id and uid to the
        // caller's URL. A missing extra or any other kind yields an empty string. For example, a
        // WEB_VIEW_URL ending in /draw with id 7 becomes /draw?activity_id=7&uid= followed by the
        // uid.
        if (intent != null && intent.hasExtra("WEB_VIEW_NAME")) {
            int webViewType = intent.getIntExtra("WEB_VIEW_NAME", 0);
            if (1 == webViewType) {
                return ApiConst.PROTOCOL_USER_URL;
            } else if (2 == webViewType) {
                return ApiConst.PROTOCOL_PRIVACY_URL;
            } else if (3 == webViewType) {
                return ApiConst.PROTOCOL_DISCLAIMERS_URL;
            }else if (5 == webViewType) {
                return ApiConst.ONLINE_FEEDBACK_URL;
            } else if (4 == webViewType) {
                String ext = "?"+ "activity_id=" + getActiveId() + "&uid=" + AppUtil.getUid(this);
                return intent.getStringExtra("WEB_VIEW_URL") + ext;
            }
        }
        return "";
    }

    /**
     * Returns 0 when the extra is absent.
     */
    private int getActiveId() {
        if (intent != null && intent.hasExtra("WEB_VIEW_ACTIVE_ID")) {
            return intent.getIntExtra("WEB_VIEW_ACTIVE_ID", 0);
        }
        return 0;
    }

    private void setWebChromeClient() {
        webView.setWebChromeClient(webChrome = new SMWebChromeClientPhoto(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String shownTitle = title;
                // Blank or error titles are replaced by the app name, so the bar never shows them.
                if (title.contains("about:blank") || isLoadError(title)) {
                    shownTitle = getString(R.string.app_name);
                }
                ctbTitle.setTitle(shownTitle);
                exceptionPageReceivedTitle(view, title);
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void loadWebView(String url) {
        showLoadingDialog();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 支持js
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Available from Lollipop; blocks HTTP content loaded inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        JSCall jsCall = new JSCall(WebViewActivity.this);
        jsCall.setListener(this);
        // The page reaches JSCall as window.android, and its share calls come back to this
        // activity's share method.
        webView.addJavascriptInterface(jsCall, "android");

        webView.loadUrl(url);
        webView.setWebViewClient(client);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void clearCache() {
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        // Passing null means no completion callback is run.
        CookieManager.getInstance().removeSessionCookies(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, clearing the cache, history, form data and session cookies.
        clearCache();
    }

    private void receiverExceptionError(final WebView view) {
        mStateLayout.showNetwork();
        // The retry reloads getUrl(), which is the intent's starting address rather than the page
        // that failed.
        mStateLayout.setOnRetryListener(() -> {
            //重新加载
            showLoadingDialog();
            view.clearCache(true);
            view.clearHistory();
            webView.loadUrl(getUrl());
        });
    }

    private boolean isLoadError(String title) {
        // These are substring checks on the title, so a title such as "Error 404", or any title
        // containing 500, counts as a failure.
        return title.contains("404") || title.contains("500")
                || title.contains("Error")
                || title.contains(getString(R.string.web_cannot_find_page))
                || title.contains(getString(R.string.web_cannot_open_page));
    }

    private void exceptionPageReceivedTitle(WebView view, String title) {
        //Android 6.0 以下通过title获取
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // On these versions the title is the only failure signal here; an error title blanks
            // the page and shows the retry state.
            if (isLoadError(title)) {
                view.loadUrl("about:blank");
                view.removeAllViews();
                receiverExceptionError(view);
            }
        }
    }

    private void exceptionPageError(WebView view, WebResourceRequest request) {
        // Errors from images or frames inside the page are ignored.
        if (request.isForMainFrame()) {
            view.loadUrl("about:blank");
            view.removeAllViews();
            receiverExceptionError(view);
        }
    }

    @Override
    public void share(String json) {
        // Empty input shows a failure toast. A missing key makes getString throw, and the
        // exception is only printed, so no dialog appears.
        if (TextUtils.isEmpty(json)) {
            ToastUtils.showShort(R.string.share_fail);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String desc = jsonObject.getString("share_desc");
            String shareTitle = jsonObject.getString("share_title");
            String sharePic = jsonObject.getString("share_pic");
            String shareUrl = jsonObject.getString("share_url");
            mData = new InviteInfoData();
            mData.setShareDesc(desc);
            mData.setShareTitle(shareTitle);
            mData.setSharePic(sharePic);
            mData.setShareUrl(shareUrl);
            // Clearing the dialog forces shareDialog to build a new ShareView around the new data,
            // instead of reusing one made for an earlier share.
            mDialog = null;
            shareDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareDialog() {
        if (mDialog == null) {
            mDialog = new BottomDialog(this, R.style.ShareDialog);
            ShareView shareView = new ShareView(this,iwxApi,tencentApi,mData);
            // The share view dismisses the dialog through this callback.
            shareView.setListener(() -> mDialog.dismiss());
            mDialog.setContentView(shareView.shareView());
        }
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tencentApi != null) {
            // Forwards results so the Tencent SDK can complete flows it started from this
            // activity.
            tencentApi.onActivityResult(requestCode, resultCode, data);
        }

        if (webChrome != null) {
            // The same result also goes to the chrome client's uploadImage.
            webChrome.uploadImage(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webChrome != null) {
            // Permission grants are passed to the chrome client with their request code.
            webChrome.onPermissionResult(requestCode, grantResults);
        }
    }
}
