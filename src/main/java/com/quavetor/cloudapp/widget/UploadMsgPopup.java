/*
 * Supplies only the popup_upload_msg layout. The PositionPopupView base inflates it and handles
 * where and when it shows.
 */
package com.quavetor.cloudapp.widget;

import android.content.Context;

import com.lxj.xpopup.core.PositionPopupView;
import com.quavetor.cloudapp.R;

/**
 * 上传进度浮层：显示在上传按钮上方，内含一个进度按钮 msg_upload_btn
 */
public class UploadMsgPopup extends PositionPopupView {

    public UploadMsgPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_upload_msg;
    }
}
