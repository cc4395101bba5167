// Stand-in for XPopup's com.lxj.xpopup.core.BottomPopupView: a full-width popup at the bottom of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected LayoutParams contentLayoutParams() {
        return new LayoutParams(sizeOr(getPopupWidth(), ViewGroup.LayoutParams.MATCH_PARENT),
                sizeOr(getPopupHeight(), ViewGroup.LayoutParams.WRAP_CONTENT), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
