/*
 * Runs on the UI thread after a successful save and makes the saved file the dialog's current
 * image, then shows it in the preview.
 */
package com.calvenia.gifmake.drawgif;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.calvenia.gifmake.R;

class SaveSuccessRunnable implements Runnable{

    final SaveBitmapTask task;

    SaveSuccessRunnable(SaveBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.dialog.imagePath = task.path;
        // The callback gets the seek bar's current value, 10 to 100, together with the new path,
        // so the saved image keeps the chosen size.
        if (task.dialog.callback != null) { task.dialog.callback.onSizeChanged(task.dialog.sizeSeekBar.getLeftSeekBar().getProgress(), task.path); }

        RequestBuilder<Bitmap> builder =  Glide.with(task.dialog.hostActivity).asBitmap().load(task.dialog.imagePath).placeholder(R.mipmap.background_transparent);
        builder.into(task.dialog.previewImage);
        task.dialog.previewImage.setVisibility(View.VISIBLE);
        // After this the select button reads as a confirmation, as it does for the other image
        // sources.
        task.dialog.selectButton.setText(task.dialog.hostActivity.getString(R.string.ok));
    };
}
