// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation (XPopup 2.x is not served): the show
// animations the app asks for.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromTop
}
