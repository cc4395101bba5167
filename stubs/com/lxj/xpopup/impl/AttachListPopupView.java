// Stand-in for XPopup's com.lxj.xpopup.impl.AttachListPopupView: a list with icons placed below the view given
// to XPopup.Builder.atView. Tapping an item hands its index and text to the OnSelectListener, then dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends AttachPopupView {

    public AttachListPopupView(@NonNull Context context, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        CenterListPopupView.addRows(this, box, data, iconIds, listener);
        popupContentView.addView(box);
    }
}
