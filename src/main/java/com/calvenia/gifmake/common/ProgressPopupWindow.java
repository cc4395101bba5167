/*
 * Shows a full-screen, non-focusable popup with a translucent dark backdrop around a
 * CircleProgressBr with a caption. The constructor inflates the layout and sets the max, the
 * caption and a starting progress of 1. The two update methods then change the caption and the
 * progress.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calvenia.gifmake.R;

public class ProgressPopupWindow extends PopupWindow {
    CircleProgressBr progressView;
    private int maxProgress;

    private View contentView;
    private Context context;


    public ProgressPopupWindow(Context ct, int maxProgress1, String ss) {
        context = ct;
        maxProgress = maxProgress1;
        // 加载布局
        contentView = LayoutInflater.from(context).inflate(R.layout.progress_popup_layout, null);

        // 初始化View
        progressView = contentView.findViewById(R.id.progress_view);

        // 设置初始进度

        progressView.setProgressMax(maxProgress);
        progressView.setButtonText(ss);
        // The initial progress is 1, not 0.
        progressView.setProgress(1);


        // 设置弹窗属性
        this.setOutsideTouchable(false);
        this.setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        // The background colour is translucent black and covers the whole screen, because both
        // sizes are MATCH_PARENT.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // 设置动画
        this.setAnimationStyle(R.style.PopWindowAnimation);
    }

    /**
     * 更新进度
     *
     * @param progress 当前进度值
     * @param maxValue 进度最大值
     */
    public void updateProgress(int progress, int maxValue, String ss) {
        // The new max is applied before the progress, so the value is drawn against it.
        maxProgress = maxValue;

        progressView.setButtonText(ss);
        progressView.setProgressMax(maxProgress);
        progressView.setProgress(progress);

    }

    /**
     * 带最大值的进度更新
     *
     * @param progress 当前进度值
     * @param maxValue 进度最大值
     */
    public void setProgressClamped(int progress, int maxValue, String ss) {
        maxProgress = maxValue;

        progressView.setButtonText(ss);
        // Caps the progress at maxValue. For example, 120 with a max of 100 sets 100.
        if (progress < maxValue) {
            progressView.setProgress(progress);
        } else {
            progressView.setProgress(maxValue);
        }
    }
}
