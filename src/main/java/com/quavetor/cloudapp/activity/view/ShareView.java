/*
 * Builds a share panel whose three buttons send the invite data to a WeChat chat, to WeChat
 * Timeline or to QQ, and then ask the listener to dismiss the panel. The context, both SDK handles
 * and the data are fixed by the constructor, while the listener can be set at any time. A caller
 * first obtains the panel from shareView(), which wires each button back to onClick. When the data
 * is null or the target app is not installed, nothing is sent, but the panel is still dismissed.
 */
package com.quavetor.cloudapp.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quavetor.cloudapp.R;
import com.quavetor.cloudapp.common.AppUtil;
import com.quavetor.cloudapp.model.InviteInfoData;

public class ShareView implements View.OnClickListener {
    private static final String TAG = ShareView.class.getSimpleName();
    private final Context context;
    private final IWXAPI wxApi;
    /**
     * May be null; both share methods then return without sending anything.
     */
    private final InviteInfoData mData;
    private final Tencent tencentApi;
    private ViewListener listener;

    public ViewListener getListener() {
        return listener;
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * Called after every click on one of the three buttons, whether or not a share was actually
     * sent.
     */
    public interface ViewListener {
        void dismiss();
    }

    public ShareView(Context context, IWXAPI wxApi, Tencent tencentApi,
                     InviteInfoData data) {
        super();
        this.context = context;
        this.wxApi = wxApi;
        this.tencentApi = tencentApi;
        this.mData = data;
    }

    /**
     * The layout is inflated without a parent, so the caller must attach the returned view itself.
     */
    public View shareView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View vMainView = inflater.inflate(R.layout.view_share, null);
        vMainView.findViewById(R.id.wechat).setOnClickListener(this);
        vMainView.findViewById(R.id.moments).setOnClickListener(this);
        vMainView.findViewById(R.id.qq).setOnClickListener(this);
        return vMainView;
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id matches no case, so it neither shares nor dismisses.
        switch (v.getId()) {
            case R.id.wechat:
                shareWithWechat(false);
                if (listener != null) {
                    listener.dismiss();
                }
                break;
            case R.id.moments:
                shareWithWechat(true);
                if (listener != null) {
                    listener.dismiss();
                }
                break;
            case R.id.qq:
                shareWithQQ();
                if (listener != null) {
                    listener.dismiss();
                }
                break;
        }
    }

    /**
     * toTimeline true posts to the Timeline (moments) scene, false to a chat session; the moments
     * button passes true.
     */
    private void shareWithWechat(boolean toTimeline) {
        if (mData == null) {
            // 未设置分享信息
            return;
        }
        // 检查微信是否安装
        if (AppUtil.isWeChatAppInstalled(wxApi, context)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mData.getShareUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mData.getShareTitle();
            msg.description = mData.getShareDesc();
            Bitmap bitmap = null;
            // 如果设置了缩略图
            if (mData.getSharePic() != null) {
                // getSharePic is read as a local file path here; if decoding fails, bitmap stays
                // null and the launcher icon is used instead.
                bitmap = BitmapFactory.decodeFile(mData.getSharePic());
            }
            Bitmap thumbBmp = null;
            if (bitmap != null) {
                // Both fallbacks are scaled to exactly 150 by 150, so a non-square picture is
                // stretched.
                thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            } else {
                Bitmap appIconBmp = BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_app_launcher);
                thumbBmp = Bitmap.createScaledBitmap(appIconBmp, 150, 150, true);
                appIconBmp.recycle();
            }
            msg.setThumbImage(thumbBmp);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Gives each request a distinct tag, for example "webpage" followed by the current
            // milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        }
    }

    private void shareWithQQ() {
        if (mData == null) {
            // 未设置分享信息
            return;
        }
        if (AppUtil.isQQAppInstalled(context)) {
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", mData.getShareTitle());
            params.putString("summary", mData.getShareDesc());
            params.putString("targetUrl", mData.getShareUrl());
            params.putString("imageUrl", mData.getSharePic());
            params.putString("appName", "test");
            // The constructor's context is cast to Activity here, so the QQ path only works when
            // the panel was built from an Activity.
            tencentApi.shareToQQ((Activity) context, params, new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    // Only errors are logged; cancel, complete and warning are ignored.
                    Log.d(TAG, "onError " + uiError.toString());
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object object) {

                }

                @Override
                public void onWarning(int i) {

                }
            });
        }
    }

    /**
     * A null type yields the bare milliseconds; otherwise the type is prefixed, as in "webpage"
     * plus 1234 giving "webpage1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
