package com.lannetro.fonttext;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

import popup.DialogBuilder;

public class BarPopWindow {

    /**
     * 显示popwindow
     */
    public static BasePopupView getXPopupWindow(Context mcontext, BasePopupView basePopupView, boolean... isoutclose) {
        // Only the first flag is read. True builds a draggable popup set to dismiss on an outside
        // tap. No flag, or false, falls through to the fixed builder below.
        if (isoutclose.length > 0 && isoutclose[0]) {
            return new DialogBuilder.PopupBuilder(mcontext)
                    .isViewMode(true)
                    .enableDrag(true)
                    .dismissOnTouchOutside(true)
                    .hasBlurBg(true)
                    .popupAnimation(null)
                    .setPopupCallback(null)
                    .asCustom(basePopupView)
                    .show();
        } else {
            // This popup is not set to close on an outside tap or on the back key.
            return new DialogBuilder.PopupBuilder(mcontext)
                    .isViewMode(true)
                    .enableDrag(false)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .hasBlurBg(true)
                    .popupAnimation(null)
                    .setPopupCallback(null)
                    .asCustom(basePopupView)
                    .show();
        }
    }

}
