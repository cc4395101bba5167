/*
 * Shows a full-screen dimmed overlay around a circular progress bar that has two modes: download
 * progress, capped at the max given at construction, and retry progress, capped at the retry
 * count. Each mode method sets the bar's max and button text again before setting progress, so
 * callers can switch modes in any order.
 */
package com.calvenia.gifmake.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvenia.gifmake.R;

public class DownloadProgressPopup extends PopupWindow {
    private Context context;
    private View contentView;
    CircleProgressBr progressBar;
    private  int retryMax=0;
    private int maxProgress = 0;
    public DownloadProgressPopup(Context context, int max, int retryCount) {
        this.context = context;
        // Both limits are clamped to at least 1, so a zero or negative argument still gives the
        // bar a positive maximum.
        retryMax = retryCount>0?retryCount:1;
        maxProgress = max>0?max:1;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popup_downloadprogress, null);
        progressBar = (CircleProgressBr) contentView.findViewById(R.id.circleprogress);
        progressBar.setProgressMax(maxProgress);
        progressBar.setProgress(1);
        progressBar.setButtonText(this.context.getResources().getString(R.string.download));//初始状态 btn文本显示为下载

        setOutsideTouchable(false);
        setContentView(contentView);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // Alpha 0xb0 is 176 of 255, about 69% opaque black over the screen beneath.
        ColorDrawable cd = new ColorDrawable(0xb0000000);

// 设置弹出窗体的背景
        this.setBackgroundDrawable(cd);

        this.setAnimationStyle(R.style.PopupAnimation);
    }

    public void setProgress(int progress) {
        //改变btn文本显示
        progressBar.setButtonText(context.getResources().getString(R.string.download));
        progressBar.setProgressMax(maxProgress);
        // Values at or above maxProgress are clamped to it; with a max of 50, a call with 80 sets
        // 50.
        if (progress < maxProgress)
            progressBar.setProgress(progress);
        else
            progressBar.setProgress(maxProgress);

    }
    public int getMaxProgress()
    {
        return maxProgress;
    }

    public void reset()
    {
        progressBar.setProgressMax(retryMax);
        // Progress equals the retry max, so the bar reads full in retry units.
        progressBar.setProgress(retryMax);
    }
    public void setRetryProgress(int progress) {
        progressBar.setButtonText(context.getResources().getString(R.string.retry));
        progressBar.setProgressMax(retryMax);
        if (progress < retryMax)
            progressBar.setProgress(progress);
        else
            progressBar.setProgress(retryMax);

    }

    public void showStart()
    {
        progressBar.setButtonText(context.getResources().getString(R.string.download));
    }
    public void showCount(int count)
    {
        // Shows the number as the button label and empties the bar, keeping whatever max the last
        // mode set.
        progressBar.setButtonText(count + "");
        progressBar.setProgress(0);
    }
}
