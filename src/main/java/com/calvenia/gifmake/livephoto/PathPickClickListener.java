/*
 * Opens a centered list popup of TransitionUtils.typeNames() that the back button can close, with
 * PathPickCallback handling the selection. The fields hold the dialog's shared state: the
 * transitions and isTypeC arrays, the size label and slider, and the fixed dimensions and cap.
 * Keeping them here lets the callback update them after showVideoSettingsDialog has returned.
 */
package com.calvenia.gifmake.livephoto;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import popup.DialogBuilder;
import app.strings.StringDecryptor;
import transition.TransitionUtils;
import transition.TransitionUtils.TransitionType;

class PathPickClickListener implements View.OnClickListener {
    final Activity activity;
    final TransitionType[] transitions;
    final TextView pathText;
    final boolean[] isTypeC;
    final int fblWidth;
    final int videoWidth;
    final int videoHeight;
    final int maxSize;
    final TextView sizeText;
    final SeekBar sizeBar;

    PathPickClickListener(Activity activity, TransitionType[] transitions,
                          TextView pathText, boolean[] isTypeC,
                          int fblWidth, int videoWidth, int videoHeight, int maxSize,
                          TextView sizeText, SeekBar sizeBar) {
        this.activity = activity;
        this.transitions = transitions;
        this.pathText = pathText;
        this.isTypeC = isTypeC;
        this.fblWidth = fblWidth;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.maxSize = maxSize;
        this.sizeText = sizeText;
        this.sizeBar = sizeBar;
    }

    @Override
    public void onClick(View view) {
        // A new popup and callback are built on every click. fblWidth, the dimensions and maxSize
        // keep the values they had when the dialog opened.
        new DialogBuilder.PopupBuilder(activity).dismissOnBackPressed(Boolean.TRUE).asCenterList(StringDecryptor.decrypt("", ""), TransitionUtils.typeNames(), new PathPickCallback(this)).show();
    }
}
