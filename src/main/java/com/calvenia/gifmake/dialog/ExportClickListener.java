/*
 * Collects the export settings of the video-to-GIF dialog and, on click, hands them to a
 * background thread. The constructor only stores references. The color mode and the dialog sit in
 * one-element arrays shared with the dialog code, so the value read at export time is whatever the
 * radio group last wrote there.
 */
package com.calvenia.gifmake.dialog;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.calvenia.gifmake.bean.Video_to_GIF_Bean;

import app.export.GifConverter;
import app.export.GifExporter2;

class ExportClickListener implements android.view.View.OnClickListener {
    final Switch checkSwitch;
    final Video_to_GIF_Bean bean;
    final TextView frameRateText;
    final Handler handler;
    final GifExporter2 exporter;
    final TextView sizeText;
    final GifConverter.ColorMode[] colorModes;
    final AlertDialog[] dialogs;
    ExportClickListener(Switch checkSwitch, Video_to_GIF_Bean bean, TextView frameRateText, Handler handler, GifExporter2 exporter, TextView sizeText, GifConverter.ColorMode[] colorModes, AlertDialog[] dialogs) {
        this.checkSwitch = checkSwitch;
        this.bean = bean;
        this.frameRateText = frameRateText;
        this.handler = handler;
        this.exporter = exporter;
        this.sizeText = sizeText;
        this.colorModes = colorModes;
        this.dialogs = dialogs;
    }
    /**
     * Starts ExportRunnable on a new thread before dismissing dialogs[0], which keeps the export
     * work off the UI thread that delivers this click.
     */
    public void onClick(View v) {
        new Thread(new ExportRunnable(this)).start();
        dialogs[0].dismiss();
    }
}
