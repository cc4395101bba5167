/*
 * Checks CoinStore against the remote config held by NetworkInit. setUp clears the coins and
 * remote_config preferences before init, so each test starts with no grant, no prompt and the
 * default config.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.NetworkInit;

@RunWith(RobolectricTestRunner.class)
public class CoinStoreTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("coins", 0).edit().clear().commit();
        context.getSharedPreferences("remote_config", 0).edit().clear().commit();
        NetworkInit.getInstance().init(context);
    }

    @Test
    public void dailyGrantGivesTheConfiguredCoinsOnceAndSpendingStopsAtZero() {
        // getMaxCount is given as a JSON number here; before the grant the store is ready and
        // nothing is pending.
        NetworkInit.getInstance().update(context, "{\"getMaxCount\":2}");
        assertTrue(CoinStore.isReady(context));
        assertFalse(CoinStore.hasPendingGrant(context));

        // The grant gives 2 coins and uses up the day's readiness; the third spend at 0 leaves 0,
        // not −1.
        CoinStore.grantFreeQuota(context);
        assertFalse(CoinStore.isReady(context));
        assertEquals(2, CoinStore.getCoins(context));

        CoinStore.spendCoin(context);
        CoinStore.spendCoin(context);
        CoinStore.spendCoin(context);
        assertEquals(0, CoinStore.getCoins(context));
        assertFalse(CoinStore.hasPendingGrant(context));
    }

    @Test
    public void freePromptShowsOncePerDay() {
        // With cleared preferences the prompt is due, and markPrompted makes it no longer due.
        assertTrue(CoinStore.hasFreePrompt(context));
        CoinStore.markPrompted(context);
        assertFalse(CoinStore.hasFreePrompt(context));
    }
}
