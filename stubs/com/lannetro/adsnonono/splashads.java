// Stand-in for com.lannetro.adsnonono.splashads, the splash (open-screen) ad activity of the app's
// ad module (not available). It shows no ad: asked for one, it goes on as when no ad comes.
package com.lannetro.adsnonono;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the splash screens. onCreate calls {@link #onSplashStart()}; the subclass decides there
 * whether to {@link #showSplashAd()}; when the ad is over (here: at once, since none comes),
 * {@link #onSplashEnd()} is called.
 */
public abstract class splashads extends AppCompatActivity {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        onSplashStart();
    }

    /** The screen is up. */
    public abstract void onSplashStart();

    /** The splash ad is over (shown, skipped or none came). */
    public abstract void onSplashEnd();

    /** Asks for a splash ad; no ad comes, so the splash ends at once. */
    public void showSplashAd() {
        onSplashEnd();
    }

    /** Pauses the splash ad; there is none. */
    public void stopSplashAd() {
    }

    /** Releases the splash ad; there is none. */
    public void destroySplashAd() {
    }
}
