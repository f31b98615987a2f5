// Stands in for XPopup 2.x's PopupAnimation (the one the app uses).
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom
}
