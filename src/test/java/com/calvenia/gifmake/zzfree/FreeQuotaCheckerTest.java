/*
 * Drives FreeQuotaChecker.checkFreeAccess against a real AppCompatActivity under Robolectric, with
 * the remote config fed in through NetworkInit.update before each check. Each check passes a
 * callback that bumps the runs counter, then drains the main looper, so any dialog the checker
 * posts is attached before the assertions look for it. The tests then read four things: whether
 * the action ran, whether the quota dialog fragment is attached, which toast was shown last, and,
 * for sign-in, which popup sits in the window's decor view. setUp initialises NetworkInit before
 * any test changes the config.
 */
package com.calvenia.gifmake.zzfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.RemoteConfigSync;
import com.calvenia.gifmake.wxapi.Wechatloagopopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network.NetworkInit;
import store.CoinStore;

/** The free-quota gate that the editors put before their work. */
@RunWith(RobolectricTestRunner.class)
public class FreeQuotaCheckerTest {

    /**
     * Remote config that turns on free mode and its prompt with a maximum of 3, with every value
     * given as a JSON string; the signed-in test expects this 3 in the coins-left toast.
     */
    private static final String FREE_MODE =
            "{\"isFreeModeEnabled\":\"true\",\"isPromptEnabled\":\"true\",\"getMaxCount\":\"3\"}";

    private Application context;
    private AppCompatActivity activity;
    /**
     * Counts how often the guarded action ran; it starts at zero in every test because JUnit
     * builds a new test instance for each test method.
     */
    private int runs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NetworkInit.getInstance().init(context);
        // setup() takes the activity through create, start and resume, so a dialog fragment can be
        // committed on it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs work posted by the checker, such as the dialog's fragment
     * transaction, so results can be read right after the call.
     */
    private void check() {
        FreeQuotaChecker.checkFreeAccess(activity, () -> runs++);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when no fragment with this tag is attached, which the tests read as no quota
     * dialog shown.
     */
    private DialogFragment freeDialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void freeModeShowsTheQuotaDialogOnceADayBeforeTheAction() {
        NetworkInit.getInstance().update(context, FREE_MODE);

        // The first check holds the action back (runs stays 0) and shows the dialog with its login
        // layout visible.
        check();
        assertEquals(0, runs);
        View dialog = freeDialog().requireView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_login_layout).getVisibility());

        // Closing the dialog lets the action through; the looper is idled so anything posted by
        // the close runs before runs is counted.
        dialog.findViewById(R.id.img_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs);

        // The prompt is not repeated: the second check runs the action straight away and no dialog
        // is attached.
        check();
        assertEquals(2, runs);
        assertNull(freeDialog());
    }

    @Test
    public void actionRunsAtOnceWithoutFreeModeOrItsPromptOrForMembers() {
        // Three configs in turn: the defaults, free mode without isPromptEnabled, and full free
        // mode with a user id set and an expiry extended by 1; each lets the action run directly.
        check();
        NetworkInit.getInstance().update(context, "{\"isFreeModeEnabled\":\"true\"}");
        check();
        NetworkInit.getInstance().update(context, FREE_MODE);
        ConfigStore.setUserId(context, "{\"\":\"u1\"}");
        RemoteConfigSync.extendExpireDate(context, 1);
        check();

        assertEquals(3, runs);
        assertNull(freeDialog());
    }

    @Test
    public void signedInUserAlreadyPromptedSeesTheCoinsLeft() {
        NetworkInit.getInstance().update(context, FREE_MODE);
        // Sets up a signed-in user who already got the day's grant and was already prompted, so
        // the action runs and a toast shows the coins left, 3 from getMaxCount.
        ConfigStore.setUserId(context, "{\"\":\"u1\"}");
        CoinStore.grantFreeQuota(context);
        CoinStore.markPrompted(context);

        check();

        assertEquals(1, runs);
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        assertNull(freeDialog());
    }

    @Test
    public void signingInFromTheQuotaDialogNeedsTheAgreement() {
        NetworkInit.getInstance().update(context, FREE_MODE);
        check();

        // The login button opens the sign-in popup; pressing its second choice with nothing else
        // done shows the agree_notice toast, keeps the popup up and leaves the action unrun.
        freeDialog().requireView().findViewById(R.id.btn_login).performClick();
        Wechatloagopopup login = shownLogin();
        login.findViewById(R.id.btnSecondChoice).performClick();

        assertEquals(context.getString(R.string.agree_notice), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShow());
        assertEquals(0, runs);
    }

    /**
     * Walks the decor view's children from the last one added backwards, so the newest sign-in
     * popup is found; fails the test if none is attached.
     */
    private Wechatloagopopup shownLogin() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof Wechatloagopopup) {
                return (Wechatloagopopup) decor.getChildAt(i);
            }
        }
        throw new AssertionError("no sign-in popup");
    }
}
