/*
 * Mirrors the angle seek bar into the motion view's default effect angle and, when an effect is
 * selected, into that effect too, then redraws the view so the new angle shows.
 */
package com.calvenia.gifmake.motionleap;

import android.widget.SeekBar;

class AngleSeekListener extends motionactivity.BaseSeekListener {
    final motionactivity owner;

    AngleSeekListener(motionactivity activity) {
        activity.super();
        owner = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        float f = (float) i;
        owner.motionView.setEffectAngle(f);
        if (owner.selectedEffect != null) {
            owner.selectedEffect.angle = f;
            owner.motionView.invalidate();
        }
    }
}
