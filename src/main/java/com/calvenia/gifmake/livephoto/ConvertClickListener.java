/*
 * Starts the export when its view is clicked. The click hands this listener, holding every setting
 * the dialog collected, to a ConvertRunnable on a new thread and then dismisses the dialog. The
 * one-element arrays and the TextView tags are shared references rather than copies, so the
 * runnable reads whatever the user chose up to the moment of the click.
 */
package com.calvenia.gifmake.livephoto;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calvenia.gifmake.bean.Live_to_Video_Bean;

import app.export.VideoExporter;
import transition.TransitionUtils.TransitionType;

class ConvertClickListener implements View.OnClickListener {
    final Live_to_Video_Bean s;
    final TextView tv1;
    final Handler handler;
    final TransitionType[] transitions;
    final VideoExporter exporter;
    final TextView tv;
    final int[] transitionIndex;
    final AlertDialog[] dialog;

    ConvertClickListener(Live_to_Video_Bean s, TextView tv1, Handler handler,
                         TransitionType[] transitions, VideoExporter exporter,
                         TextView tv, int[] transitionIndex, AlertDialog[] dialog) {
        this.s = s;
        this.tv1 = tv1;
        this.handler = handler;
        this.transitions = transitions;
        this.exporter = exporter;
        this.tv = tv;
        this.transitionIndex = transitionIndex;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The export runs off the main thread, and the dismiss on the next line does not wait for
        // it to finish.
        new Thread(new ConvertRunnable(this)).start();
        dialog[0].dismiss();

    }
}
