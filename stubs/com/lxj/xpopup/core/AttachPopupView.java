// Stand-in for XPopup's com.lxj.xpopup.core.AttachPopupView: a popup placed just below the view given to
// XPopup.Builder.atView (centred when there is none).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected LayoutParams contentLayoutParams() {
        if (popupInfo.atView == null) return super.contentLayoutParams();
        LayoutParams params = new LayoutParams(sizeOr(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                sizeOr(getPopupHeight(), ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.TOP | Gravity.START);
        int[] location = new int[2];
        popupInfo.atView.getLocationInWindow(location);
        params.leftMargin = location[0];
        params.topMargin = location[1] + popupInfo.atView.getHeight();
        return params;
    }
}
