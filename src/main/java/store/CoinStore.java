package store;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvenia.gifmake.wxapi.DateUtils;

import app.config.PermissionUtils;

/**
 * The free-quota coins of users who have not paid: once a day the server grants the day's quota
 * (PermissionUtils.getMaxCount coins), each finished free export spends one. Also remembers the
 * day the free-quota dialog was last shown, so it shows once a day.
 */
public final class CoinStore {

    private static final String PREFS = "coins";
    private static final String KEY_COINS = "coins";
    private static final String KEY_GRANT_DAY = "grant_day";
    private static final String KEY_PROMPT_DAY = "prompt_day";

    private CoinStore() {
    }

    public static int getCoins(Context context) {
        return prefs(context).getInt(KEY_COINS, 0);
    }

    /** Whether today's quota is still to be claimed from the server. */
    public static boolean isReady(Context context) {
        return !DateUtils.today().equals(prefs(context).getString(KEY_GRANT_DAY, ""));
    }

    /** The server granted today's quota: the coins are set to the day's count. */
    public static void grantFreeQuota(Context context) {
        prefs(context).edit()
                .putInt(KEY_COINS, PermissionUtils.getMaxCount(context))
                .putString(KEY_GRANT_DAY, DateUtils.today())
                .apply();
    }

    /** Whether a coin is left to spend. */
    public static boolean hasPendingGrant(Context context) {
        return getCoins(context) > 0;
    }

    public static void spendCoin(Context context) {
        int coins = getCoins(context);
        if (coins > 0) {
            prefs(context).edit().putInt(KEY_COINS, coins - 1).apply();
        }
    }

    /** Whether the free-quota dialog has not been shown today. */
    public static boolean hasFreePrompt(Context context) {
        return !DateUtils.today().equals(prefs(context).getString(KEY_PROMPT_DAY, ""));
    }

    public static void markPrompted(Context context) {
        prefs(context).edit().putString(KEY_PROMPT_DAY, DateUtils.today()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
