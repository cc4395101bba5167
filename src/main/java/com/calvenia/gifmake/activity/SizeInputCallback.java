/*
 * Stores a custom size entered from the segment control's last slot. It selects that slot, writes
 * h / w into the last entry of the shared ratios array and a label built from w and h into the
 * last label. It then recomputes currentSize from the source width, so later slider moves keep the
 * new ratio.
 */
package com.calvenia.gifmake.activity;

import com.calvenia.gifmake.dialog.changesizeValuePopup;

import app.strings.StringDecryptor;

/**
 * 分段按钮：自定义输入尺寸 弹出窗口
 */
class SizeInputCallback implements com.calvenia.gifmake.dialog.changesizeValuePopup.SizeChangeCallback{
    final SegmentClickListener outer;
    final int index;
    SizeInputCallback(SegmentClickListener outer, int index){
        this.outer = outer;
        this.index = index;
    }
    @Override
    public void onSizeChanged(int w, int h) {
        //设置_start
        outer.activity.selectedIndex = index;
        //把新输入的比例存入末尾
        outer.ratios[outer.ratios.length - 1] = (float) h / w;
        //更改末尾的标签为输入的尺寸
        outer.labels[outer.labels.length - 1] = StringDecryptor.decrypt("", "") + w + StringDecryptor.decrypt("", "") + h;
        //设置为原尺寸
        outer.rangeBar.setProgress(outer.intrinsicWidth);
        int[] result = outer.activity.computeSize(outer.intrinsicWidth, outer.ratios[outer.ratios.length - 1]);
        outer.activity.currentSize[0] = result[0];
        outer.activity.currentSize[1] = result[1];
        outer.rangeBar.setIndicatorText(outer.activity.currentSize[0] + StringDecryptor.decrypt("", "") + outer.activity.currentSize[1]);
        //设置_end
    }
    @Override
    public void onDismissed() {
    }
}
