// Stand-in for XPopup's com.lxj.xpopup.interfaces.XPopupCallback: told when a popup is shown and dismissed.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);
}
