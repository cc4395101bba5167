/*
 * Refreshes the delay label and the output summary whenever the delay seek bar moves. It reads the
 * current size from the linked text field and hands size, delay, the radio button state and the
 * fixed base and ratio values to the activity's updateOutputInfo.
 */
package com.calvenia.gifmake.motionleap;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.strings.StringDecryptor;

class DelayProgressListener extends motionactivity.BaseSeekListener {
    final motionactivity owner;
    final TextView label;
    final EditText input;
    final RadioButton checkBox;
    final float baseValue;
    final float ratio;
    final TextView output;

    DelayProgressListener(motionactivity activity, TextView label, EditText input, RadioButton checkBox, float baseValue, float ratio, TextView output) {
        activity.super();
        owner = activity;
        this.label = label;
        this.input = input;
        this.checkBox = checkBox;
        this.baseValue = baseValue;
        this.ratio = ratio;
        this.output = output;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is offset by 5 so the smallest delay is 5: progress 0 shows 5, and progress 95
        // shows 100.
        int intValue = progress + 5;
        label.setText(new StringBuilder().append(intValue).append(StringDecryptor.decrypt("", "")).toString());
        // Sizes below 100 are raised to 100 before normalizeSize, so a typed 40 is treated as 100.
        int frameCount = owner.readInt(input, 100);
        owner.updateOutputInfo(owner.normalizeSize(Math.max(100, frameCount)), intValue, checkBox.isChecked(), baseValue, ratio, output);
    }
}
