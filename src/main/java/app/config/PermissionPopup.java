package app.config;

import android.app.Activity;
import android.view.View;

/**
 * Interstitial ad shown as a popup over an activity: on the result screens (check()) and, in popup mode, when
 * the app comes back from the background (show()). No ad network is linked into this build: no ad is ever
 * ready, so nothing is shown.
 */
public class PermissionPopup {

    public PermissionPopup(Activity activity) {
    }

    public PermissionPopup(Activity activity, View anchorView) {
    }

    public void check() {
    }

    public void show() {
    }

    public void dismiss() {
    }
}
