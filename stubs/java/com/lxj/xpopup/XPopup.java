// Stands in for XPopup 2.x's XPopup: the builder that sets a popup's options and shows custom or loading popups.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.impl.LoadingPopupView;

public class XPopup {
    public static class Builder {
        private final PopupInfo mPopupInfo = new PopupInfo();
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder isDestroyOnDismiss(boolean isDestroyOnDismiss) {
            mPopupInfo.isDestroyOnDismiss = isDestroyOnDismiss;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            mPopupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder offsetX(int offsetX) {
            mPopupInfo.offsetX = offsetX;
            return this;
        }

        public Builder offsetY(int offsetY) {
            mPopupInfo.offsetY = offsetY;
            return this;
        }

        public Builder popupAnimation(PopupAnimation popupAnimation) {
            mPopupInfo.popupAnimation = popupAnimation;
            return this;
        }

        /** The popup keeps its own context (the Activity it is shown over). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = mPopupInfo;
            return popupView;
        }

        public LoadingPopupView asLoading(String title) {
            LoadingPopupView popupView = new LoadingPopupView(mContext);
            popupView.setTitle(title);
            asCustom(popupView);
            return popupView;
        }
    }
}
