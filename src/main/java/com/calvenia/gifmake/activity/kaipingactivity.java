/*
 * Splash screen that passes its lifecycle to the splashads base class. It shows the ad at splash
 * start, finishes when the splash ends, and stops or destroys the ad after the matching super
 * call.
 */
package com.calvenia.gifmake.activity;

import com.lannetro.adsnonono.splashads;

public class kaipingactivity extends splashads {


    @Override
    public void onSplashStart() {
        showSplashAd();
    }

    @Override
    public void onSplashEnd() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroySplashAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSplashAd();
    }


}
