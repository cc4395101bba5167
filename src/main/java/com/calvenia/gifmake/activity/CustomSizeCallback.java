/*
 * Applies a width and height typed into the size popup: the range bar thumb goes back to the
 * source width, the typed pair passes through the activity's computeSize into the shared
 * currentSize, and the bar's indicator shows and highlights the result.
 */
package com.calvenia.gifmake.activity;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.changesizeValuePopupTwo;

import app.strings.StringDecryptor;

/**
 * 点击输入尺寸 弹出窗口
 */
class CustomSizeCallback implements changesizeValuePopupTwo.SizeChangeCallback{
    final CustomSizeClickListener outer;
    CustomSizeCallback(CustomSizeClickListener outer){
        this.outer = outer;
    }
    @Override
    public void onSizeChanged(int w, int h) {
        //设置_start
        outer.rangeBar.setProgress(outer.intrinsicWidth);//置原尺寸
        //判断比例
        int[] result = outer.activity.computeSize(w, (float) h / w);
        outer.activity.currentSize[0] = result[0];
        outer.activity.currentSize[1] = result[1];
        outer.rangeBar.setIndicatorText(outer.activity.currentSize[0] + StringDecryptor.decrypt("", "") + outer.activity.currentSize[1]);
        outer.rangeBar.getLeftSeekBar().setIndicatorBackgroundColor(outer.activity.getResources().getColor(R.color.orangeColor));
        //设置_end
    }

    @Override
    public void onDismissed() {
    }
}
