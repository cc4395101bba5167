/*
 * Tests the account store kept in the "account" shared preferences. The first test checks whether
 * a membership counts as active for expiry dates in the past, today, tomorrow and empty. The
 * second checks that logout clears the user, the expiry and the pending reward tier together.
 */
package com.calvenia.gifmake.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Wipes the "account" preferences with a synchronous commit, so each test starts with
        // nothing saved.
        context.getSharedPreferences("account", 0).edit().clear().commit();
    }

    /**
     * Formats today shifted by offset days in DateUtils.FORMAT. For example, day(-1) is yesterday
     * and day(1) is tomorrow. Locale.US keeps the digits ASCII whatever the host locale is.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(DateUtils.FORMAT, Locale.US).format(c.getTime());
    }

    @Test
    public void membershipRunsOnlyWhileItsLastDayLiesAhead() {
        assertFalse(ConfigStore.isMembershipActive(context));
        ConfigStore.setExpireDate(context, day(-1));
        assertFalse(ConfigStore.isMembershipActive(context));
        ConfigStore.setExpireDate(context, day(0));
        // An expiry of today still counts as inactive; only day(1) passes, so the last day must
        // lie strictly after today.
        assertFalse(ConfigStore.isMembershipActive(context));
        ConfigStore.setExpireDate(context, day(1));
        assertTrue(ConfigStore.isMembershipActive(context));
        ConfigStore.setExpireDate(context, "");
        assertFalse(ConfigStore.isMembershipActive(context));
    }

    @Test
    public void logoutForgetsUserMembershipAndPendingTier() {
        ConfigStore.setUserId(context, "{\"id\":\"u1\"}");
        ConfigStore.setExpireDate(context, day(30));
        ConfigStore.saveReward(context, Wechat_conifg.getconfig(context, false).getTc().get(1));
        assertTrue(ConfigStore.isLoggedIn(context));
        // Tier 1 of the config read with false is expected to be saved with the count 12.
        assertEquals(12, ConfigStore.getRewardCount(context));

        ConfigStore.logout(context);

        assertFalse(ConfigStore.isLoggedIn(context));
        assertFalse(ConfigStore.isMembershipActive(context));
        assertEquals("", ConfigStore.getExpireDate(context));
        assertEquals(0, ConfigStore.getRewardCount(context));
    }
}
