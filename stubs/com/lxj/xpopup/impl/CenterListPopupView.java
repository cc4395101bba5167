// Stand-in for XPopup's com.lxj.xpopup.impl.CenterListPopupView: a centred list under a title. Tapping an
// item hands its index and text to the OnSelectListener, then dismisses the popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {

    public CenterListPopupView(@NonNull Context context, String title, String[] data, OnSelectListener listener) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            box.addView(titleView);
        }
        addRows(this, box, data, null, listener);
        popupContentView.addView(box);
    }

    /** One row per item (with the icon of the same index, if any) in box. */
    static void addRows(BasePopupView popup, LinearLayout box, String[] data, int[] iconIds, OnSelectListener listener) {
        Context context = popup.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            TextView row = new TextView(context);
            row.setText(data[i]);
            row.setPadding(pad, pad, pad, pad);
            if (iconIds != null && i < iconIds.length) {
                row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                row.setCompoundDrawablePadding(pad);
            }
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                popup.dismiss();
            });
            box.addView(row);
        }
    }
}
