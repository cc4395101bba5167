/*
 * Drives SplashActivity under Robolectric through the privacy dialog's three outcomes: agreeing,
 * declining then going on as a guest, and declining twice. The main looper is advanced by hand, so
 * delayed launches happen only when a test idles it, and the consent flag read through PrefsHelper
 * shows what each choice stored.
 */
package com.calvenia.gifmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.network.NetworkInit;
import app.util.PrefsHelper;

/** Launch and privacy consent, and guest mode: from the launcher activity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The consent flag's key: every PrefsHelper key is a hidden string, i.e. "". */
    private static final String CONSENT = "";

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // An empty JSON config and a cleared consent flag make each test start as a first launch,
        // with the privacy dialog shown.
        NetworkInit.getInstance().update(context, "{}");
        PrefsHelper.putBoolean2(context, CONSENT, false);
    }

    /**
     * Moves the paused main looper's clock forward, running whatever was posted with a delay
     * within that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The latest dialog must hold the agree button, which marks it as the privacy dialog.
     */
    private static AlertDialog privacyDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog.getWindow().findViewById(R.id.privacyAgreeBtn));
        return dialog;
    }

    @Test
    public void agreeingStoresConsentAndOpensTheMainScreenAfterTheSplash() {
        SplashActivity splash = launch();
        privacyDialog().getWindow().findViewById(R.id.privacyAgreeBtn).performClick();

        assertTrue(PrefsHelper.getBoolean(context, CONSENT, false));
        // After one second nothing has started yet, after two the main screen has and the splash
        // is finishing, so the handoff comes more than one and at most two seconds after agreeing.
        idle(1);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(mainactivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // the next launch asks no more
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With consent stored, a new launch shows no dialog and goes straight on to the main
        // screen.
        SplashActivity again = launch();
        idle(2);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(mainactivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningAndGoingOnOpensTheGuestScreenWhoseTilesOnlyToast() {
        SplashActivity splash = launch();
        AlertDialog privacy = privacyDialog();
        privacy.getWindow().findViewById(R.id.privacyDisagreeBtn).performClick();
        // Declining opens a second dialog rather than ending the flow; its negative button goes on
        // without consent.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(privacy, ask);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0); // the dialog hands the tap on through the main looper
        idle(2);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(noyinshimainactivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PrefsHelper.getBoolean(context, CONSENT, false));

        // The guest screen is built from the very intent the splash sent.
        noyinshimainactivity guest = Robolectric.buildActivity(noyinshimainactivity.class, next).setup().get();
        idle(0);
        RecyclerView grid = guest.findViewById(R.id.mainRecyclerView);
        // Its grid has tiles, but tapping one only shows a toast and starts nothing.
        assertTrue(grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guest).getNextStartedActivity());

        // The return button goes back to the splash and finishes the guest screen.
        guest.findViewById(R.id.fx_main_btn_return).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guest.isFinishing());
    }

    @Test
    public void decliningTwiceClosesTheLaunchScreen() {
        // Declining, then the positive button of the follow-up dialog, ends the launch: the splash
        // finishes, starts nothing and stores no consent.
        SplashActivity splash = launch();
        privacyDialog().getWindow().findViewById(R.id.privacyDisagreeBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2);

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(PrefsHelper.getBoolean(context, CONSENT, false));
    }
}
