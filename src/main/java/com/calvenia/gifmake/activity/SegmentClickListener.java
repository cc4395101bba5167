/*
 * Handles taps on the aspect-ratio segment control. The ratios array, built in the activity's
 * setupControls, holds the source ratio at index 0, preset ratios after it and the custom ratio in
 * the last slot, which stays 0 until the user enters one; labels is the same array the control
 * displays. A preset tap records the index, resets the bar to the source width and recomputes the
 * shared currentSize. A tap on the last slot reapplies any stored custom ratio and opens a popup
 * whose SizeInputCallback writes the new ratio and label back into these shared arrays.
 */
package com.calvenia.gifmake.activity;

import com.lannetro.fonttext.BarPopWindow;
import com.calvenia.gifmake.cls.segmentcontrol.SegmentControl;
import com.calvenia.gifmake.dialog.changesizeValuePopup;
import com.jaygoo.widget.RangeSeekBar;

import app.util.Logger;

import app.strings.StringDecryptor;

/**
 * 分段控制器点击代理。
 * 点击后进行尺寸调整，如为自定义，弹出自定义窗口进行尺寸测定。
 */
class SegmentClickListener implements SegmentControl.SegmentClickListener {
    final changeSizeActivity activity;
    final float[] ratios;
    final RangeSeekBar rangeBar;
    final int intrinsicWidth;
    final String[] labels;
    SegmentClickListener(changeSizeActivity activity, float[] ratios, RangeSeekBar rangeBar, int intrinsicWidth, String[] labels){
        this.activity = activity;
        this.ratios = ratios;
        this.rangeBar = rangeBar;
        this.intrinsicWidth = intrinsicWidth;
        this.labels = labels;
    }
    @Override
    public void onSegmentClick(int index) {
        // Every index except the last is a preset; indices outside the array fall through to the
        // log branch.
        if (index >= 0 && index < ratios.length - 1) {
            activity.selectedIndex = index;
            rangeBar.setProgress(intrinsicWidth);
            int[] result = activity.computeSize(intrinsicWidth, ratios[activity.selectedIndex]);
            activity.currentSize[0] = result[0];
            activity.currentSize[1] = result[1];
            rangeBar.setIndicatorText(activity.currentSize[0] + StringDecryptor.decrypt("", "") + activity.currentSize[1]);
        } else if (index == ratios.length - 1) {
            //自定义尺寸
            if (ratios[ratios.length - 1] != 0) {
                rangeBar.setProgress(intrinsicWidth);
                int[] result = activity.computeSize(intrinsicWidth, ratios[ratios.length - 1]);
                activity.currentSize[0] = result[0];
                activity.currentSize[1] = result[1];
                rangeBar.setIndicatorText(activity.currentSize[0] + StringDecryptor.decrypt("", "") + activity.currentSize[1]);
            }
            //弹出自定义输入尺寸
            changesizeValuePopup settingpopup = new changesizeValuePopup(activity.context,new SizeInputCallback(this, index));
            BarPopWindow.getXPopupWindow(activity.context, settingpopup, true);

        } else {
            Logger.logDebug(StringDecryptor.decrypt("", "") + index);
        }
    }
}
