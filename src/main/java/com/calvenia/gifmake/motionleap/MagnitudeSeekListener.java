/*
 * Applies the magnitude seek bar to the motion view's default magnitude and to the selected
 * effect, if there is one, redrawing after the effect changes.
 */
package com.calvenia.gifmake.motionleap;

import android.widget.SeekBar;

class MagnitudeSeekListener extends motionactivity.BaseSeekListener {
    final motionactivity owner;

    MagnitudeSeekListener(motionactivity activity) {
        activity.super();
        owner = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        // Progress is divided by 100, so progress 50 becomes 0.5.
        float f = i / 100.0f;
        owner.motionView.setEffectMagnitude(f);
        if (owner.selectedEffect != null) {
            owner.selectedEffect.magnitude = f;
            owner.motionView.invalidate();
        }
    }
}
