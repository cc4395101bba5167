/*
 * Runs one GIF export off the UI thread. It first posts a frame-count message to the listener's
 * handler, then prepares the exporter and exports with the width, frame rate, color mode and
 * switch state held by the listener. Finally it logs the elapsed time.
 */
package com.calvenia.gifmake.dialog;

import com.calvenia.gifmake.bean.Video_to_GIF_Bean;

import app.strings.StringDecryptor;
import app.util.Logger;

class ExportRunnable implements Runnable {
    final ExportClickListener listener;

    ExportRunnable(ExportClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        boolean isHighQuality = this.listener.checkSwitch.isChecked();
        android.os.Message progressMsg = new android.os.Message();
        progressMsg.what = 0x0b;
        Video_to_GIF_Bean videoBean = this.listener.bean;
        int fps = Integer.valueOf(this.listener.frameRateText.getTag().toString());
        // Expected frame total plus one. For a video_longtime of 4 and a frame-rate tag of 10,
        // arg1 is (int)(40) + 1 = 41; the cast drops any fraction.
        progressMsg.arg1 = (int) (videoBean.video_longtime * fps) + 1;
        progressMsg.arg2 = this.listener.bean.gifAllzheng;
        this.listener.handler.sendMessage(progressMsg);

        // Both timestamps are whole seconds, so an export shorter than one second can log a
        // difference of 0.
        long startTime = System.currentTimeMillis() / 1000;
        this.listener.exporter.prepare(null);
        this.listener.exporter.exportGif(
                this.listener.handler,
                this.listener.bean,
                Integer.valueOf(this.listener.sizeText.getTag().toString()),
                Integer.valueOf(this.listener.frameRateText.getTag().toString()),
                this.listener.colorModes[0],
                isHighQuality
        );

        long endTime = System.currentTimeMillis() / 1000;
        Logger.logDebug(StringDecryptor.decrypt("", "") + (endTime - startTime));
    }
}
