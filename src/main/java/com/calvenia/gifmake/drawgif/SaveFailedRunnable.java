/*
 * Runs on the UI thread after a failed bitmap save and shows a short toast with a decrypted
 * message on the task's host activity.
 */
package com.calvenia.gifmake.drawgif;

import android.widget.Toast;

import app.strings.StringDecryptor;

class SaveFailedRunnable implements Runnable {

    final SaveBitmapTask task;

    SaveFailedRunnable(SaveBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.dialog.hostActivity, StringDecryptor.decrypt("",""), Toast.LENGTH_SHORT).show();
    }
}
