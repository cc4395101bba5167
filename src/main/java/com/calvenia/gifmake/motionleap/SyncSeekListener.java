/*
 * Keeps the size seek bar, its text field and a scaled label in step, then refreshes the output
 * summary. The activity-wide isSyncing flag guards the whole update, so code that checks it skips
 * work while this listener writes to the linked views.
 */
package com.calvenia.gifmake.motionleap;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.strings.StringDecryptor;

class SyncSeekListener extends motionactivity.BaseSeekListener {
    final motionactivity owner;
    final EditText input;
    final TextView label;
    final float baseValue;
    final SeekBar seekBar;
    final RadioButton checkBox;
    final float ratio;
    final TextView output;

    SyncSeekListener(motionactivity activity, EditText input, TextView label, float baseValue, SeekBar seekBar, RadioButton checkBox, float ratio, TextView output) {
        activity.super();
        owner = activity;
        this.input = input;
        this.label = label;
        this.baseValue = baseValue;
        this.seekBar = seekBar;
        this.checkBox = checkBox;
        this.ratio = ratio;
        this.output = output;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skip re-entrant updates while the linked fields are being synced
        if (owner.isSyncing) {
            return;
        }
        owner.isSyncing = true;
        // Progress is offset by 100 before normalizeSize, so progress 0 maps to a size of 100.
        int intValue = owner.normalizeSize(100 + progress);
        input.setText(String.valueOf(intValue));
        // Moves the cursor to the end of the new text so that further typing appends to it.
        input.setSelection(input.getText().length());
        // The label shows the size scaled by baseValue: 200 with a baseValue of 0.5 gives 100
        // before normalizing.
        label.setText(new StringBuilder().append(StringDecryptor.decrypt("", "")).append(owner.normalizeSize(Math.round(intValue * baseValue))).toString());
        // Passes the stored seekBar's progress plus 5, the same offset DelayProgressListener adds
        // to its progress.
        owner.updateOutputInfo(intValue, this.seekBar.getProgress() + 5, checkBox.isChecked(), baseValue, ratio, output);
        owner.isSyncing = false;
    }
}
