package com.calvenia.gifmake.livephoto;

import app.callbacks.ItemSelectListener;
import transition.TransitionUtils;
import transition.TransitionUtils.TransitionType;

class PathPickCallback implements ItemSelectListener {
    final PathPickClickListener owner;

    PathPickCallback(PathPickClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(int t, String name) {
        owner.transitions[0] = TransitionUtils.parseType(name);
        owner.pathText.setText(name);
        owner.isTypeC[0] = owner.transitions[0] == TransitionType.TYPE_C;
        if (owner.isTypeC[0]) {
            int adjusted = LiveToVideoDialogs.adjustVideoSize(owner.fblWidth, owner.videoWidth, owner.videoHeight, owner.isTypeC[0], 1080, owner.maxSize);
            owner.sizeText.setTag(adjusted);
            owner.sizeBar.setProgress(adjusted);
        }
    }
}
