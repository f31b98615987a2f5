/*
 * Exposes methods that page JavaScript can call once WebViewActivity registers an instance under
 * the name "android". The navigation methods start MainActivity from the hosting activity with a
 * "current" extra of 0, 1 or 2. share forwards the page's JSON string to a listener on the UI
 * thread.
 */
package com.quavetor.cloudapp.h5;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quavetor.cloudapp.activity.MainActivity;
import com.quavetor.cloudapp.common.AppUtil;

public class JSCall {

    private final Activity context;
    private JSCallListener listener;
    private final String TAG = JSCall.class.getSimpleName();

    public JSCall(Activity context) {
        this.context = context;
    }
    @JavascriptInterface
    public void closeView() {
        context.finish();
    }

    @JavascriptInterface
    public void toHomeView() {
        // Sets the bPayPhone flag before opening tab 0; received takes this same path.
        AppUtil.getMyTinyDB(null).putBoolean("bPayPhone",true);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("current", 0);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toBuyCloudPhoneView() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("current", 1);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void toWelfareView() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("current", 2);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void received() {
        toHomeView();
    }

    @JavascriptInterface
    public void share(String json) {
       Log.d(TAG,"share json=" + json);
       if (listener != null) {
           // JavascriptInterface calls arrive on a WebView background thread, so the listener runs
           // on the UI thread. With no listener set, the call is only logged.
           context.runOnUiThread(() -> listener.share(json));
       }
    }

    public JSCallListener getListener() {
        return listener;
    }

    public void setListener(JSCallListener listener) {
        this.listener = listener;
    }

    public interface JSCallListener {
        void share(String json);
    }
}
