package app.config;

import android.app.Activity;

import com.lxj.xpopup.core.BasePopupView;

import listener.OnActionListener;

/**
 * Host of the rewarded ad that unlocks a paid item (a font download, the text styles, more free uses):
 * showPopup would put up the given waiting popup (may be null) while the ad loads, and the callback runs once
 * the reward has been earned. No ad network is linked into this build, so the ad fails to load at once: the
 * waiting popup is not put up and no reward is given.
 */
public class PopupHelper {
    private OnActionListener callback;

    public PopupHelper(Activity activity) {
    }

    public void setCallback(OnActionListener callback) {
        this.callback = callback;
    }

    public void showPopup(BasePopupView waitingPopup) {
    }
}
