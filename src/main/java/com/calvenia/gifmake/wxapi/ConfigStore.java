package com.calvenia.gifmake.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account as the app keeps it: the user record that the login answered (a JSON
 * text), the membership's last day and the months of the tier chosen for the pending payment.
 * Membership is active while its last day lies ahead; only a payment (RemoteConfigSync) or the
 * server's record sets that day.
 */
public final class ConfigStore {

    private static final String PREFS = "account";
    private static final String KEY_USER = "user";
    private static final String KEY_EXPIRE = "expire";
    private static final String KEY_REWARD = "reward";

    private ConfigStore() {
    }

    public static boolean isMembershipActive(Context context) {
        String expire = getExpireDate(context);
        return !expire.isEmpty() && DateUtils.daysBetween(DateUtils.today(), expire) < 0;
    }

    public static boolean isLoggedIn(Context context) {
        return !getUserId(context).isEmpty();
    }

    /** The user record saved at login, "" when nobody is signed in. */
    public static String getUserId(Context context) {
        return prefs(context).getString(KEY_USER, "");
    }

    public static void setUserId(Context context, String userInfo) {
        prefs(context).edit().putString(KEY_USER, userInfo == null ? "" : userInfo).apply();
    }

    /** The membership's last day ("yyyy-MM-dd"), "" when there never was one. */
    public static String getExpireDate(Context context) {
        return prefs(context).getString(KEY_EXPIRE, "");
    }

    static void setExpireDate(Context context, String date) {
        prefs(context).edit().putString(KEY_EXPIRE, date).apply();
    }

    /** Remembers the months of the tier being paid for, so the payment's answer can add them. */
    public static void saveReward(Context context, Wechat_conifg.Tier tier) {
        prefs(context).edit().putInt(KEY_REWARD, tier.duration).apply();
    }

    public static int getRewardCount(Context context) {
        return prefs(context).getInt(KEY_REWARD, 0);
    }

    /** Signs out: the user record, the membership and the pending tier are forgotten. */
    public static void logout(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
