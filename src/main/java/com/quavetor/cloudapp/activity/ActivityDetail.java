/*
 * Displays one promotional activity chosen by the WEB_VIEW_ACTIVE_ID int extra, which is 0 if
 * absent. initLoadData fetches its info, fills the title, poster and WebView body, and sets the
 * join button's text and enabled state. A button tap goes through receiveOrJoin: discount
 * activities open MainActivity with current=1, and every other type requests the coupon and
 * disables the button on success. A network failure of the info request swaps in the StateLayout
 * network view, whose retry reruns initLoadData. On destroy, the WebView's cache, history, form
 * data and session cookies are cleared.
 */
package com.quavetor.cloudapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavetor.cloudapp.BaseActivity;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.TextShowUtils;
import com.quavetor.cloudapp.model.ActivityInfoData;
import com.quavetor.cloudapp.net.ApiResponse;
import com.quavetor.cloudapp.net.NetUtils;
import com.quavetor.cloudapp.webview.SMWebView;
import com.quavetor.cloudapp.webview.SMWebViewClient;
import com.quavetor.cloudapp.widget.CustomButton;
import com.quavetor.cloudapp.widget.CustomTitleBar;
import com.quavetor.cloudapp.widget.StateLayout;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDetail extends BaseActivity {

    //活动基本数据
    private ActivityInfoData mActivityData;
    /**
     * Compared with getType(): 0 gets the "receive now" text, 1 routes taps to MainActivity, and
     * any other type gets the "join now" text and the coupon request.
     */
    private final int ACTIVITY_TYPE_NORMAL = 0;
    private final int ACTIVITY_TYPE_DISCOUNT = 1;
    private final int ACTIVITY_TYPE_LUCKY_DRAW = 2;

    private CustomButton mButtonJoin;
    private StateLayout mStateLayout;
    private CustomTitleBar mTitle;
    private SMWebView mDetail;//活动体内容
    private ImageView mPic; //活动海报

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id is read once and reused by both the retry listener and the join button.
        id = getIntent().getIntExtra("WEB_VIEW_ACTIVE_ID",0);

        setContentView(R.layout.activity_detail);
        mDetail = findViewById(R.id.activity_detail);
        mTitle = findViewById(R.id.ctb_title);
        mButtonJoin = findViewById(R.id.cbt_join);
        mPic = findViewById(R.id.activity_img);

        //网络异常再次请求
        mStateLayout = findViewById(R.id.stateLayout);
        mStateLayout.setOnRetryListener(()->{
            initLoadData(id);
        });

        //我要如何参加活动
        mButtonJoin.getButton().setOnClickListener(v->{

           receiveOrJoin(id);
        });

        initLoadData(id);
    }

    /**
     * 我要领此活动的代金券 或者 我要参加此活动
     * @param id 活动Id
     */
    private void receiveOrJoin(int id) {

        // Taps that isFastClick(1200) flags are dropped, so repeated taps do not send duplicate
        // coupon requests.
        if (isFastClick(1200)){
            return;
        }

        //充值活动
        if (mActivityData != null && ACTIVITY_TYPE_DISCOUNT == mActivityData.getType()){
            Intent intent = new Intent(ActivityDetail.this, MainActivity.class);
            intent.putExtra("current",1);
            startActivity(intent);
            return;
        }

        showLoadingDialog();
        NetUtils.getInstance().receiveCoupon(id, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                hideLoadingDialog();
                ApiResponse apiResponse = response.body();
                // A null or unsuccessful body only closes the dialog; the button keeps its text
                // and stays enabled, and no message is shown.
                if (apiResponse != null && apiResponse.success()){
                    mButtonJoin.setButtonText(getString(R.string.successfully_received));
                    mButtonJoin.setUnEnable();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                hideLoadingDialog();
                // After a failure the button remains enabled, so the user can tap again.
                TextShowUtils.showNetException(t.getMessage());
            }
        });
    }

    /**
     * 加载活动详情并设置活动按钮状态
     *
     * @param id   活动Id
     */
    private void initLoadData(int id) {

        NetUtils.getInstance().getActivityInfo(id, new Callback<ActivityInfoData>() {
            @Override
            public void onResponse(Call<ActivityInfoData> call, Response<ActivityInfoData> response) {
                // The body is kept in a field because receiveOrJoin reads its type later; before this
                // first response arrives it is null, and the claim request still runs.
                mActivityData = response.body();
                // showContent runs even when the body is null, so a retry view left by an earlier
                // failure is hidden either way.
                mStateLayout.showContent();

                if (mActivityData != null ){
                    //标题
                    mTitle.setTitle(mActivityData.getTitle());
                    //海报
                    Glide.with(ActivityDetail.this).load(mActivityData.getActivPic()).into(mPic);
                    //详情
                    loadHtml(mActivityData.getBody());

                    // The checks run in order: isOpen 0 shows "to be started", then isReceive 1
                    // shows "received", then isCan 0 shows the fixed text. Only the remaining case
                    // enables the button. For example, isOpen=1, isReceive=0, isCan=1 and type=2
                    // give an enabled button reading "join now".
                    if (mActivityData.getIsOpen() == 0){

                        mButtonJoin.setUnEnable();
                        mButtonJoin.setButtonText(getString(R.string.to_be_started));

                    } else {

                        if (mActivityData.getIsReceive() == 1){
                            //判断是否已经领取了

                            mButtonJoin.setUnEnable();
                            mButtonJoin.setButtonText(getString(R.string.text_received));

                        } else  {
                            if (mActivityData.getIsCan() == 0){
                                mButtonJoin.setUnEnable();
                                mButtonJoin.setButtonText("已领完");
                            } else {
                                int actType = mActivityData.getType();
                                mButtonJoin.setEnable(R.drawable.bg_common_btn);
                                String buttonText = actType == ACTIVITY_TYPE_NORMAL  ? getString(R.string.right_now_received) :  getString(R.string.right_now_joint);
                                mButtonJoin.setButtonText(buttonText);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ActivityInfoData> call, Throwable t) {
                TextShowUtils.showNetException(t.getMessage());
                // The message is shown for every failure, but the network view replaces the screen
                // only when isNetException accepts the message.
                if (TextShowUtils.isNetException(t.getMessage()))
                    showNetWork();
            }
        });
    }

    /**
     * The activity's body field is passed here and opened with loadUrl, so it must be a URL. The
     * dialog shown below is closed by the client's onPageFinished or its error callbacks.
     */
    private void loadHtml(String url) {
        //开启loading
        showLoadingDialog();

        // The settings are reapplied every time loadHtml is called, which happens once per
        // successful info response, including after a retry.
        WebSettings settings = mDetail.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false); //不支持缩放
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        //开启图片模式，this is a switch that will block or un-block image loading.
        settings.setBlockNetworkImage(false);

        // 不允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps HTTP resources out of HTTPS pages; the constant exists only from Lollipop on,
            // hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //滚动条样式
        mDetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 加载url
        mDetail.loadUrl(url);
        // 设置 Client
        mDetail.setWebViewClient(client);
    }

    //******************************************* Web Page Net error and other logic deal ******************************************//

    private void showNetWork() {
        mStateLayout.setVisibility(View.VISIBLE);
        mStateLayout.showNetwork();
    }

    /**
     * removeSessionCookies acts on the process-wide CookieManager, so session cookies of every
     * WebView in the app are removed, not only this one's.
     */
    private void clearCache() {
        mDetail.clearCache(true);
        mDetail.clearHistory();
        mDetail.clearFormData();
        CookieManager.getInstance().removeSessionCookies(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCache();
    }
    /**
     * H5 页面加载 client
     */
    private final SMWebViewClient client = new SMWebViewClient(this) {
        // Returning true after loading the URL here keeps every link inside this WebView instead
        // of handing it to another app.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在当前WebView中加载链接
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingDialog();
        }

        // Closes the dialog before exceptionPageError, so a failed load does not leave the loading
        // dialog open.
        @Override
        protected void receiverError(WebView view, WebResourceRequest request, WebResourceError error) {
            hideLoadingDialog();
            exceptionPageError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            hideLoadingDialog();
            super.onReceivedHttpError(view, request, errorResponse);
        }
    };
    //错误处理
    private void exceptionPageError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On Android O and later, an error code equal to 404, 500 or 502 replaces the page with
        // about:blank and drops the WebView's child views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int errorCode = error.getErrorCode();
            if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                view.loadUrl("about:blank");
                view.removeAllViews();
            }

            if (errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                view.loadUrl("about:blank");
                view.removeAllViews();

            }

            if (errorCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
                view.loadUrl("about:blank");
                view.removeAllViews();
            }
        }

        // A main-frame failure blanks the page whatever its code, while failed sub-resources such
        // as images leave the page as loaded.
        if (request.isForMainFrame()) {
            view.loadUrl("about:blank");
            view.removeAllViews();
        }
    }

}
