/*
 * Maps the speed seek bar to the motion view's speed multiplier.
 */
package com.calvenia.gifmake.motionleap;

import android.widget.SeekBar;

class SpeedSeekListener extends motionactivity.BaseSeekListener {
    final motionactivity owner;

    SpeedSeekListener(motionactivity activity) {
        activity.super();
        owner = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        // Progress divided by 100 gives the multiplier, floored at 0.1: progress 5 gives 0.1, and
        // progress 150 gives 1.5.
        float speed = i / 100.0f;
        owner.motionView.setSpeedMultiplier(speed < 0.1f ? 0.1f : speed);
    }
}
