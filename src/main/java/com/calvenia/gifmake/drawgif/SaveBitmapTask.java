/*
 * Writes a bitmap to a file on a background thread, then posts the outcome to the dialog's host
 * activity on the UI thread: a SaveSuccessRunnable once the stream is flushed and closed,
 * otherwise a SaveFailedRunnable. Both runnables read this task's fields, so those fields stay
 * package-visible and final.
 */
package com.calvenia.gifmake.drawgif;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveBitmapTask implements Runnable {

    final drawgif_image_selectdialog dialog;
    final String path;
    final Bitmap bitmap;
    final Bitmap.CompressFormat format;

    SaveBitmapTask(drawgif_image_selectdialog bitmapDialog, String savePath, Bitmap bitmap,
                   Bitmap.CompressFormat compressMode) {

        dialog = bitmapDialog;
        path = savePath;
        this.bitmap = bitmap;
        format = compressMode;
    }


    @Override
    public void run() {

        File outputFile = new File(path);
        boolean success = false;
        try

        {
            FileOutputStream out = new FileOutputStream(outputFile);
            // Quality 100 is the highest setting; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
            out.close();
            success = true;
        } catch (IOException e) {
            // ignore
        }


        if (success) {
            dialog.hostActivity.runOnUiThread(new SaveSuccessRunnable(this));
        }
        else {
            dialog.hostActivity.runOnUiThread(new SaveFailedRunnable(this));
        }
    }

}
