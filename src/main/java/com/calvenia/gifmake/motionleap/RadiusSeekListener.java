/*
 * Applies the radius seek bar to the motion view's default radius and to the selected effect, if
 * there is one, redrawing when an effect is changed.
 */
package com.calvenia.gifmake.motionleap;

import android.widget.SeekBar;

class RadiusSeekListener extends motionactivity.BaseSeekListener {
    final motionactivity owner;

    RadiusSeekListener(motionactivity activity) {
        activity.super();
        owner = activity;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        // The radius never drops below 20: progress 5 gives 20, and progress 60 gives 60.
        float f = (float) (i < 20 ? 20 : i);
        owner.motionView.setEffectRadius(f);
        if (owner.selectedEffect != null) {
            owner.selectedEffect.radius = f;
            owner.motionView.invalidate();
        }
    }
}
