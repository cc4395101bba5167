// Stand-in for ads.AdBanner, the app's banner ad over its ad SDK (not available). It shows nothing
// and leaves its container empty.
package ads;

import android.app.Activity;
import android.view.ViewGroup;

/** A banner ad in the given container. */
public class AdBanner {

    public AdBanner(Activity activity, ViewGroup container) {
    }

    /** Loads and shows the banner: no ad comes, so the container stays empty. */
    public void load() {
    }

    /** As load(); the flag is the ad SDK's, which is not here. */
    public void load(boolean flag) {
    }

    /** Releases the banner. */
    public void destroy() {
    }
}
