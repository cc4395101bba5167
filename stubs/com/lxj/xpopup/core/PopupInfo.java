// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo: the options an XPopup.Builder hands to the popup it builds.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDestroyOnDismiss = false;
    public boolean hasShadowBg = true;
    public boolean hasBlurBg = false;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public boolean isViewMode = false;
    public boolean enableDrag = true;
    public boolean isMoveUpToKeyboard = true;
    public boolean autoOpenSoftInput = false;
    public PopupAnimation popupAnimation = null;
    public View atView = null;
    public XPopupCallback xPopupCallback = null;
    /** Corner radius of the built-in popups' background, in pixels. */
    public float borderRadius = 15f;
}
