// Stand-in for XPopup's com.lxj.xpopup.impl.FullScreenPopupView: a popup that fills the screen.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {
    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected LayoutParams contentLayoutParams() {
        return new LayoutParams(sizeOr(getPopupWidth(), ViewGroup.LayoutParams.MATCH_PARENT),
                sizeOr(getPopupHeight(), ViewGroup.LayoutParams.MATCH_PARENT), Gravity.CENTER);
    }
}
