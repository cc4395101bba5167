/*
 * Start-button listener that holds everything GifStartTask reads: the owning dialog for its shared
 * mode and task fields, the switch used as the repeat flag, the video bean, the progress handler,
 * the activity and the size view whose tag holds the long side.
 */
package com.calvenia.gifmake.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.calvenia.gifmake.bean.Video_to_GIF_Bean;

/**
 * 点击"开始生成"按钮后在新线程中启动 GifStartTask，并关闭弹窗。
 */
class GifStartClickListener implements View.OnClickListener {
    final GifSettingsDialog owner;
    final Switch checkSwitch;
    final Video_to_GIF_Bean videoBean;
    final Handler handler;
    final Activity activity;
    final TextView size;
    final AlertDialog gifsettdialog;

    GifStartClickListener(GifSettingsDialog owner, Switch checkSwitch, Video_to_GIF_Bean videoBean,
                          Handler handler, Activity activity, TextView size, AlertDialog gifsettdialog) {
        this.owner = owner;
        this.checkSwitch = checkSwitch;
        this.videoBean = videoBean;
        this.handler = handler;
        this.activity = activity;
        this.size = size;
        this.gifsettdialog = gifsettdialog;
    }

    @Override
    public void onClick(View v) {
        // The worker thread reads the switch and the size tag through this object, and may do so
        // after the dialog below has been dismissed.
        new Thread(new GifStartTask(this)).start();
        gifsettdialog.dismiss();
    }
}
