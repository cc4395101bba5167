/*
 * Click handler that opens the second size-input popup; it keeps the activity, range bar and
 * source width so the CustomSizeCallback it creates can reach them through its outer field when
 * the user confirms a size.
 */
package com.calvenia.gifmake.activity;

import android.view.View;

import com.lannetro.fonttext.BarPopWindow;
import com.calvenia.gifmake.dialog.changesizeValuePopupTwo;
import com.jaygoo.widget.RangeSeekBar;

/**
 * 点击自定义分辨率按钮
 */
class CustomSizeClickListener implements View.OnClickListener {
    final changeSizeActivity activity;
    final RangeSeekBar rangeBar;
    final int intrinsicWidth;
    CustomSizeClickListener(changeSizeActivity activity, RangeSeekBar rangeBar, int intrinsicWidth){
        this.activity = activity;
        this.rangeBar = rangeBar;
        this.intrinsicWidth = intrinsicWidth;
    }
    @Override
    public void onClick(View v) {
        //弹出修改尺寸
        changesizeValuePopupTwo settingpopup = new changesizeValuePopupTwo(activity.context,new CustomSizeCallback(this));
        // BarPopWindow shows the popup; the callback fires later, after this method has returned.
        BarPopWindow.getXPopupWindow(activity.context, settingpopup, true);
    }
}
