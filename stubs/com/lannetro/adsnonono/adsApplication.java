// Stand-in for com.lannetro.adsnonono.adsApplication, the Application base of the app's ad module
// (not available). There is no ad SDK here, so its modules start nothing.
package com.lannetro.adsnonono;

import app.core.AppInstance;

/** The ad module's Application layer. */
public abstract class adsApplication extends AppInstance {

    /** Would start the ad SDK; there is none, so no ad will ever be shown. */
    @Override
    public void initModules() {
    }
}
