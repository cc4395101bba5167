/*
 * Confirm callback for one chosen output extension: it clears the activity's status text and then
 * runs a DownloadTask on a new thread, so the conversion stays off the UI thread.
 */
package com.calvenia.gifmake.activity;

import app.callbacks.ConfirmListener;

class ConvertConfirmListener implements ConfirmListener {
    final FormatClickListener formatListener;
    final String format;

    ConvertConfirmListener(FormatClickListener formatClickListener, String format) {
        this.formatListener = formatClickListener;
        this.format = format;
    }

    @Override
    public void onConfirm() {
        formatListener.activity.statusText.setText("");
        new Thread(new DownloadTask(this)).start();
    }
}
