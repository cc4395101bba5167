/*
 * Checks the flag of BarPopWindow.getXPopupWindow that decides whether a bottom panel can be
 * closed. With false, neither a tap at (2, 2) nor the back key closes it; with true, each of them
 * closes it on its own. Each popup is shown and the main looper idled before input is sent, and
 * the input comes from DialogBuilderTest's helpers, which dispatch through the activity.
 */
package com.lannetro.fonttext;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import popup.DialogBuilderTest;

@RunWith(RobolectricTestRunner.class)
public class BarPopWindowTest {

    @Test
    public void outsideTapAndBackCloseThePanelOnlyWhenAskedTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // false: the panel must survive both the tap and back, and is then dismissed by hand
        // before the next case.
        BasePopupView fixed = BarPopWindow.getXPopupWindow(activity, new BottomPopupView(activity), false);
        shadowOf(Looper.getMainLooper()).idle();
        DialogBuilderTest.tapAt(activity, 2, 2);
        DialogBuilderTest.pressBack(activity);
        assertTrue(fixed.isShow());
        fixed.dismiss();

        // true: a tap at (2, 2), near the top-left corner and away from the bottom panel,
        // dismisses it.
        BasePopupView closable = BarPopWindow.getXPopupWindow(activity, new BottomPopupView(activity), true);
        shadowOf(Looper.getMainLooper()).idle();
        DialogBuilderTest.tapAt(activity, 2, 2);
        assertFalse(closable.isShow());

        // A fresh popup is needed for the back key, because the tap already closed the previous
        // one.
        BasePopupView byBack = BarPopWindow.getXPopupWindow(activity, new BottomPopupView(activity), true);
        shadowOf(Looper.getMainLooper()).idle();
        DialogBuilderTest.pressBack(activity);
        assertFalse(byBack.isShow());
    }
}
