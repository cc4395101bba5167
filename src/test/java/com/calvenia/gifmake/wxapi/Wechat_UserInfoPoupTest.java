/*
 * Opens the signed-in user's popup over a plain AppCompatActivity host, for a user whose expiry
 * lies far ahead, and checks the logout and history rows. Logout must run the callback passed in,
 * close the popup, show a toast, and clear both login and membership. The history row follows the
 * NetworkInit config: it is hidden by default and shown once update sets isHistoryEnabled.
 * Clicking it adds a viphistorylistdialog fragment to the host.
 */
package com.calvenia.gifmake.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.R;
import com.calvenia.gifmake.dialog.viphistorylistdialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.network.NetworkInit;
import popup.DialogBuilder;

/** The signed-in user's popup, as the settings screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class Wechat_UserInfoPoupTest {

    private Application context;
    private AppCompatActivity host;
    /**
     * Set by the logout callback handed to the popup; it shows that logout reached the caller.
     */
    private boolean loggedOut;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        NetworkInit.getInstance().init(context);
        ConfigStore.setUserId(context, "{\"\":\"u1\"}");
        ConfigStore.setExpireDate(context, "2099-01-01");
        // The host is set up before any popup shows; its support fragment manager later holds the
        // history dialog.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private Wechat_UserInfoPoup open() {
        // Shows the popup through DialogBuilder.PopupBuilder, then casts the result back so the
        // test can reach its views.
        return (Wechat_UserInfoPoup) new DialogBuilder.PopupBuilder(host)
                .asCustom(new Wechat_UserInfoPoup(host, () -> loggedOut = true))
                .show();
    }

    @Test
    public void logoutForgetsTheAccountAndItsMembership() {
        Wechat_UserInfoPoup popup = open();
        // The name row shows "u1", taken from the stored user id.
        assertEquals("u1", ((TextView) popup.findViewById(R.id.name)).getText().toString());

        popup.findViewById(R.id.logout).performClick();

        assertTrue(loggedOut);
        assertFalse(popup.isShow());
        assertEquals(context.getString(R.string.logout), ShadowToast.getTextOfLatestToast());
        assertFalse(ConfigStore.isLoggedIn(context));
        assertFalse(ConfigStore.isMembershipActive(context));
    }

    @Test
    public void historyRowShowsOnlyWhenTheServerEnablesIt() {
        // With the config only initialised, the history row is GONE.
        assertEquals(View.GONE, open().findViewById(R.id.history).getVisibility());

        NetworkInit.getInstance().update(context, "{\"isHistoryEnabled\":\"true\"}");
        Wechat_UserInfoPoup popup = open();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.history).getVisibility());
        popup.findViewById(R.id.history).performClick();
        // Idles the looper so the fragment transaction started by the click runs before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(""));
        assertTrue(host.getSupportFragmentManager().findFragmentByTag("") instanceof viphistorylistdialog);
    }
}
