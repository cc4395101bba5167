// Stand-in for XPopup's com.lxj.xpopup.core.PositionPopupView: a popup at the top of the screen (the app's
// notification-like panels).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected LayoutParams contentLayoutParams() {
        return new LayoutParams(sizeOr(getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT),
                sizeOr(getPopupHeight(), ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }
}
