/*
 * Builds a full-screen, non-focusable loading overlay from popup_loading with a dimmed background;
 * it does nothing beyond this setup.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvenia.gifmake.R;

public class LoadingPopup extends PopupWindow {
    private Context context;
    private View contentView;

    public LoadingPopup(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popup_loading, null);
        setOutsideTouchable(false);

        setContentView(contentView);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // Alpha 0x80 is 128 of 255, about 50% opaque, lighter than the download popup's dim.
        ColorDrawable cd = new ColorDrawable(0x80000000);

// 设置弹出窗体的背景
        this.setBackgroundDrawable(cd);

        this.setAnimationStyle(R.style.PopupAnimation);
    }
}
