package com.calvenia.gifmake.common;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Hides a view (the list's floating button) by scaling and fading it out, telling the listener when done.
 */
public final class TextStyleListener {

    private TextStyleListener() {
    }

    public static void animateWithListener(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view).scaleX(0f).scaleY(0f).alpha(0f)
                .setInterpolator(new AccelerateInterpolator())
                .withLayer().setListener(listener).start();
    }
}
