package com.lannetro.fonttext;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

import popup.DialogBuilder;

public class BarPopWindow {

    /**
     * 显示popwindow
     */
    public static BasePopupView getXPopupWindow(Context mcontext, BasePopupView basePopupView, boolean... isoutclose) {
        // Only the first flag is read. True builds a full-width popup set to dismiss on an outside
        // tap. No flag, or false, falls through to the fixed-width builder below.
        if (isoutclose.length > 0 && isoutclose[0]) {
            return new DialogBuilder.PopupBuilder(mcontext)
                    .showInApp(true)
                    .fillScreenWidth(true)
                    .dismissOnTouchOutside(true)
                    .noBlurBackground(true)
                    .popupAnimator(null)
                    .popupBackground(null)
                    .customView(basePopupView)
                    .show();
        } else {
            // This popup is not set to close on an outside tap or on the back key.
            return new DialogBuilder.PopupBuilder(mcontext)
                    .showInApp(true)
                    .fillScreenWidth(false)
                    .closeOnOutsideClick(false)
                    .dismissOnBackPressed(false)
                    .noBlurBackground(true)
                    .popupAnimator(null)
                    .popupBackground(null)
                    .customView(basePopupView)
                    .show();
        }
    }

}
