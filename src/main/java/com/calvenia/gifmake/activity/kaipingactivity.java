package com.calvenia.gifmake.activity;

import com.lannetro.adsnonono.splashads;

public class kaipingactivity extends splashads {


    @Override
    public void onSplashFinished() {
        proceed();
    }

    @Override
    public void onSplashClosed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroySplash();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopSplash();
    }


}
