/*
 * Runs off the UI thread: it tells the handler how many frames to expect, then builds a
 * GifExporter and starts it with the settings captured by GifSettingsDialog.
 */
package com.calvenia.gifmake.dialog;

import android.os.Handler;
import android.os.Message;

import com.calvenia.gifmake.bean.Video_to_GIF_Bean;

import app.export.GifConverter;
import app.export.GifExporter;

/**
 * 创建 GifExporter 并启动 GIF 转换流程。
 */
class GifStartTask implements Runnable {
    final GifStartClickListener listener;

    GifStartTask(GifStartClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The switch state is read when the thread runs, not at the moment of the click.
        boolean repeatLoop = listener.checkSwitch.isChecked();

        Message msg = new Message();
        // arg1 is the expected frame count and arg2 the base count gifAllzheng. With setpts 0.5
        // and 100 frames, arg1 = (int)(50 + 1) = 51. With setpts 0, arg1 is 101.
        msg.what = 11;
        Video_to_GIF_Bean videoBean = listener.videoBean;
        if (videoBean.setpts != 0.0f) {
            msg.arg1 = (int) ((videoBean.setpts * videoBean.gifAllzheng) + 1.0f);
        } else {
            msg.arg1 = videoBean.gifAllzheng + 1;
        }
        msg.arg2 = videoBean.gifAllzheng;
        listener.handler.sendMessage(msg);

        GifExporter task = new GifExporter(listener.activity);

        // The exporter is published to the owner before prepare and export run, so getPendingTask
        // can reach it while work is in progress.
        listener.owner.pendingTask = task;
        task.prepare(null);

        Handler handler = listener.handler;
        // The tag is the Integer set by showSettings or the seek bar listener, read back through
        // its string form.
        int sizeint = Integer.valueOf(listener.size.getTag().toString());
        GifConverter.ColorMode mode = listener.owner.selectedMode;
        task.exportGif(handler, videoBean, sizeint, mode, videoBean.gifdefzhenglv, repeatLoop, videoBean.setpts);
    }
}
