// Stands in for XPopup 2.x's BottomPopupView: a full-width popup at the bottom of the screen, sliding up.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getImplLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    public BasePopupView show() {
        if (popupInfo.popupAnimation == null) popupInfo.popupAnimation = PopupAnimation.TranslateFromBottom;
        return super.show();
    }
}
