/*
 * Decides whether the user may use a feature for free, and keeps a free-use allowance in step with
 * a server. canUseFree, consumeFreeQuota and checkFreeAccess combine three inputs on each call: a
 * membership flag from ConfigStore, a free-mode switch from PermissionUtils and coin state from
 * CoinStore. The class itself holds no state. syncQuota posts a key taken from the stored user
 * JSON and, on one reply state, has CoinStore grant free quota. checkFreeAccess ends by calling
 * its callback, either at once or when the dialog it shows is dismissed.
 */
package com.calvenia.gifmake.zzfree;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvenia.gifmake.wxapi.ConfigStore;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import store.CoinStore;
import app.config.PermissionUtils;
import app.strings.StringDecryptor;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeQuotaChecker {

    /**
     * Membership is checked first, so members pass even with free mode switched off. Everyone else
     * needs free mode on and at least one coin: with 3 coins the result is true, with 0 it is
     * false.
     */
    public static boolean canUseFree(Context context) {
        if (ConfigStore.isMembershipActive(context)) {
            return true;
        }
        if (!PermissionUtils.isFreeModeEnabled(context)) {
            Logger.logDebug(
                    StringDecryptor.decrypt("", ""));
            return false;
        }
        if (CoinStore.getCoins(context) > 0) {
            Logger.logDebug(
                    StringDecryptor.decrypt("", ""));
            return true;
        }
        Logger.logDebug(
                StringDecryptor.decrypt("", ""));
        return false;
    }

    /**
     * Parses the stored user value as a JSON object and reads one string field from it. An empty
     * stored value, text that is not a JSON object, or a missing field all give an empty string,
     * because JSONException is caught and keyStr keeps its start value.
     */
    public static String getCachedKey(Context context) {
        String result = ConfigStore.getUserId(context);
        String keyStr = "";
        if (!result.equals("")) {
            try {
                JSONObject jSONObject = new JSONObject(result);
                keyStr = jSONObject.getString(
                        StringDecryptor.decrypt("", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return keyStr;
    }

    /**
     * The server is contacted only when isQuotaReady holds; otherwise a message is shown if
     * showToast is true. The request is asynchronous, so this returns before any quota is granted.
     */
    public static void syncQuota(Context context, boolean showToast) {
        if (isQuotaReady(context)) {
            requestQuotaFromServer(context, showToast);
        } else {
            showMessage(context, showToast,
                    StringDecryptor.decrypt("", ""));
        }
    }

    public static boolean isQuotaReady(Context context) {
        return PermissionUtils.isFreeModeEnabled(context) && CoinStore.isReady(context);
    }

    /**
     * Tests only that a stored user value exists, not that it parses or holds the field
     * getCachedKey reads. So this can be true while getCachedKey returns an empty string.
     */
    public static boolean hasCachedKey(Context context) {
        return !ConfigStore.getUserId(context).equals("");
    }

    /**
     * Stops before any network work when no key can be extracted. Otherwise it posts the key as
     * the only form parameter, with a fixed tag and NO_CACHE so the reply always comes from the
     * server. Results are handled only in the callbacks below.
     */
    private static void requestQuotaFromServer(Context context, boolean showToast) {
        String key = getCachedKey(context);
        if (key.equals("")) {
            Logger.logDebug(
                    StringDecryptor.decrypt("", ""));
            return;
        }

        Logger.logDebug(
                StringDecryptor.decrypt("", ""));

        HttpParams params = new HttpParams();
        params.put(StringDecryptor.decrypt("", ""),
                key);

        ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(
                StringDecryptor.decrypt("", "")).tag(
                StringDecryptor.decrypt("", ""))).params(params)).cacheMode(CacheMode.NO_CACHE))
                .execute(new AbsCallback<String>() {
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(
                                StringDecryptor.decrypt("", ""));
                    }

                    // An empty body, or the fallback text from convertResponse, gets the generic
                    // message. Otherwise the body must be a JSON object with an integer state
                    // field; a parse failure or a missing field lands in the catch and also shows
                    // a message.
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        if (!body.equals(StringDecryptor.decrypt("", "")) && !body.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                Logger.logDebug(
                                        StringDecryptor.decrypt("", "") + jsonObject.toString());

                                int authState = jsonObject.getInt(
                                        StringDecryptor.decrypt("", ""));

                                // Only state 0 changes stored data, by asking CoinStore to grant
                                // free quota; states 1 and 2 and any other value just pick a
                                // different message.
                                switch (authState) {
                                    case 0:
                                        CoinStore.grantFreeQuota(context);
                                        showMessage(context, showToast,
                                                StringDecryptor.decrypt("", ""));
                                        break;
                                    case 1:
                                        Logger.logDebug(
                                                StringDecryptor.decrypt("", ""));
                                        showMessage(context, showToast,
                                                StringDecryptor.decrypt("", ""));
                                        break;
                                    case 2:
                                        showMessage(context, showToast,
                                                StringDecryptor.decrypt("", ""));
                                        break;
                                    default:
                                        showMessage(context, showToast,
                                                StringDecryptor.decrypt("", ""));
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showMessage(context, showToast, StringDecryptor.decrypt("", ""));
                            }
                        } else {
                            showMessage(context, showToast, StringDecryptor.decrypt("", ""));
                        }
                    }

                    // Reads the whole HTTP body into a string for onSuccess, substituting a fixed
                    // fallback text when there is no body.
                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        Logger.logDebug(
                                StringDecryptor.decrypt("", ""));
                        return response.body() != null
                                ? response.body().string()
                                : StringDecryptor.decrypt("", "");
                    }
                });
    }

    /**
     * Spends one coin only when free mode is on, the user is not a member and a grant is pending;
     * otherwise it does nothing, so members never use up coins.
     */
    public static void consumeFreeQuota(Context context) {
        if (PermissionUtils.isFreeModeEnabled(context) &&
                !ConfigStore.isMembershipActive(context) &&
                CoinStore.hasPendingGrant(context)) {
            CoinStore.spendCoin(context);
        }
    }

    /**
     * Finishes at once when free mode is off, prompts are disabled or the user is a member.
     * Otherwise the dialog appears if CoinStore still has a free prompt, with CoinStore readiness
     * also required when a stored user value exists. Without a dialog the callback runs
     * immediately. The callback may be null.
     */
    public static void checkFreeAccess(AppCompatActivity activity, OnFreeCheckCallback callback) {
        if (!PermissionUtils.isFreeModeEnabled(activity)) {
            if (callback != null)
                callback.onFinished();
            return;
        }

        if (!PermissionUtils.isPromptEnabled(activity)) {
            if (callback != null)
                callback.onFinished();
            return;
        }

        if (ConfigStore.isMembershipActive(activity)) {
            if (callback != null)
                callback.onFinished();
            return;
        }

        if (hasCachedKey(activity)) {
            if (CoinStore.hasFreePrompt(activity) && CoinStore.isReady(activity)) {
                FreeMainDialogFragment.show3(
                        activity.getSupportFragmentManager(),
                        new FreeMainDialogFragment.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                // Only dismissal marks the prompt and finishes the check, so the
                                // caller waits until the user closes the dialog.
                                CoinStore.markPrompted(activity);
                                if (callback != null) {
                                    callback.onFinished();
                                }
                            }
                        },
                        false);
            } else {
                // With a stored user but no dialog, a pending grant shows a short toast of fixed
                // text followed by the current coin count, such as 2.
                if (CoinStore.hasPendingGrant(activity)) {
                    Toast.makeText(activity,
                            StringDecryptor.decrypt("", "") +
                                    CoinStore.getCoins(activity),
                            Toast.LENGTH_SHORT).show();
                }
                if (callback != null)
                    callback.onFinished();
            }

        } else {
            if (CoinStore.hasFreePrompt(activity)) {
                FreeMainDialogFragment.show3(
                        activity.getSupportFragmentManager(),
                        new FreeMainDialogFragment.DismissCallback() {
                            @Override
                            public void onDismissed() {
                                CoinStore.markPrompted(activity);
                                if (callback != null) {
                                    callback.onFinished();
                                }
                            }
                        },
                        false);
            } else {
                if (callback != null)
                    callback.onFinished();
            }
        }
    }

    /**
     * Callers passing false get no UI; the message is dropped.
     */
    private static void showMessage(Context context, boolean showToast, String message) {
        if (showToast) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public interface OnFreeCheckCallback {
        void onFinished();
    }
}
