// Stands in for XPopup 2.x's PopupInfo: the options a popup was built with.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss;
    public int offsetX;
    public int offsetY;
    /** null: the popup's own animation */
    public PopupAnimation popupAnimation;
}
