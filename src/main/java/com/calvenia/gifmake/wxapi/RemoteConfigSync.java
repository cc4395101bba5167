package com.calvenia.gifmake.wxapi;

import android.content.Context;

import com.calvenia.gifmake.zzfree.FreeQuotaChecker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.network.NetworkInit;
import app.strings.StringDecryptor;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the app in line with its server: the online configuration (stored through NetworkInit)
 * and the signed-in user's membership (stored in ConfigStore). Without an answer from the server
 * nothing changes, so a user who never paid stays unpaid.
 */
public final class RemoteConfigSync {

    private static boolean configFetched = false;

    private RemoteConfigSync() {
    }

    /**
     * Fetches the configuration (once per run unless forced) and, for a signed-in user, the
     * membership's last day.
     */
    public static void refreshMembership(Context context, boolean force) {
        final Context appContext = context.getApplicationContext();
        if (force || !configFetched) {
            fetchRemoteConfig(appContext);
        }
        String key = FreeQuotaChecker.getCachedKey(appContext);
        if (key.equals("")) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put(StringDecryptor.decrypt("", ""), key);
        OkGo.<String>post(StringDecryptor.decrypt("", ""))
                .tag(RemoteConfigSync.class)
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String expire = json.optString(StringDecryptor.decrypt("", ""));
                            if (!expire.equals("")) {
                                ConfigStore.setExpireDate(appContext, expire);
                            }
                        } catch (JSONException e) {
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                        }
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        return response.body() != null ? response.body().string() : "";
                    }
                });
    }

    public static void fetchRemoteConfig(Context context) {
        final Context appContext = context.getApplicationContext();
        OkGo.<String>get(StringDecryptor.decrypt("", ""))
                .tag(RemoteConfigSync.class)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        NetworkInit.getInstance().update(appContext, response.body());
                        configFetched = true;
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        return response.body() != null ? response.body().string() : "";
                    }
                });
    }

    /**
     * After a payment the app answered as successful: adds the paid months to the membership
     * (from today, or from its last day while it still runs); a tier of -1 months is for life.
     */
    public static void extendExpireDate(Context context, int months) {
        SimpleDateFormat format = new SimpleDateFormat(DateUtils.FORMAT, Locale.US);
        Calendar end = Calendar.getInstance();
        if (ConfigStore.isMembershipActive(context)) {
            try {
                end.setTime(format.parse(ConfigStore.getExpireDate(context)));
            } catch (ParseException e) {
                Logger.logDebug(StringDecryptor.decrypt("", ""));
            }
        }
        if (months < 0) {
            end.add(Calendar.YEAR, 100);
        } else {
            end.add(Calendar.MONTH, months);
        }
        ConfigStore.setExpireDate(context, format.format(end.getTime()));
    }
}
