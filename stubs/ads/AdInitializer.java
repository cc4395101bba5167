// Stand-in for ads.AdInitializer, the app's interstitial-ad gate over its ad SDK (not available).
// There are no ads: the gate never holds the user up.
package ads;

import android.app.Activity;
import android.app.Application;

/** Decides whether an interstitial ad comes before a feature, and shows it. */
public class AdInitializer {

    public AdInitializer(Activity activity) {
    }

    /** Loads the interstitial ad SDK for the app; there is none. */
    public static void initialize(Application app) {
    }

    /** Whether an ad is to be shown first: never, as no ad is available. */
    public boolean shouldShowAd() {
        return false;
    }

    /** Shows the interstitial ad; there is none to show. */
    public void showAd(Activity activity) {
    }
}
