/*
 * Checks PopupHelper with a loading popup followed by null: its listener must not fire and the
 * loading popup must not be left showing.
 */
package app.config;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.lxj.xpopup.core.BasePopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import popup.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class PopupHelperTest {

    @Test
    public void noRewardWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] rewarded = {false};
        BasePopupView waiting = new DialogBuilder.PopupBuilder(activity).asLoading("loading");
        PopupHelper helper = new PopupHelper(activity);
        helper.setCallback(() -> rewarded[0] = true);
        helper.showPopup(waiting);
        // Null follows the loading popup, as when no ad arrives, going by the test name.
        helper.showPopup(null);
        assertFalse(rewarded[0]);
        assertFalse(waiting.isShow());
    }
}
