/*
 * Runs an Alipay login on a background thread and reports the outcome through AuthCallback on the
 * UI thread. startAuth starts a thread that calls performAuth. performAuth posts to a server to
 * get an auth info string and passes it to Alipay's AuthTask. When the returned status matches, it
 * posts the result's user id to a second endpoint. If the JSON reply's status field matches, three
 * of its fields are stored through ConfigStore.setUserId and membership is refreshed; the failure
 * branches call onFailure.
 */
package com.calvenia.gifmake.zfbapi;

import android.app.Activity;

import com.alipay.sdk.app.AuthTask;
import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.RemoteConfigSync;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import app.strings.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAuthManager {
    /**
     * Set once in the constructor; its methods are only invoked inside runOnUiThread lambdas.
     */
    AuthCallback callback;

    public AlipayAuthManager(AuthCallback callback) {
        this.callback = callback;
    }

    private void notifySuccess() {
        callback.onSuccess();
    }

    private void notifyParseFailure() {
        callback.onFailure();
    }

    /**
     * Used in two cases: when the first reply yields no auth info, and when the second reply is
     * null or empty.
     */
    private void notifyEmptyResponse() {
        callback.onFailure();
    }

    private void notifyJsonException() {
        callback.onFailure();
    }

    /**
     * postForm blocks on the network, so this must run on the thread made by startAuth; results go
     * back to the UI thread through the activity.
     */
    private void performAuth(Activity activity) {
        String baseUrl = StringDecryptor.decrypt("", "");
        String path = StringDecryptor.decrypt("", "");
        String tag = StringDecryptor.decrypt("", "");
        String response = postForm(baseUrl, path, tag);
        String authInfo = extractAuthCode(response);
        if (authInfo != null) {
            AuthTask authTask = new AuthTask(activity);
            Map<String, String> result = authTask.authV2(authInfo, true);
            AuthResult authResult = new AuthResult(result, true);
            String resultStatus = authResult.getResultStatus();
            // The expected status is the receiver of equals, so a null resultStatus takes the
            // onFailure branch instead of throwing.
            if (StringDecryptor.decrypt("", "").equals(resultStatus)) {
                String auth_code = authResult.getUserId();
                String httpurl = StringDecryptor.decrypt("", "") + auth_code;
                String tag1 = StringDecryptor.decrypt("", "");
                String result1 = postForm(StringDecryptor.decrypt("", ""), httpurl, tag1);
                try {
                    // A null or empty body is reported before parsing, because new JSONObject
                    // would throw on either.
                    if (result1 == null || result1.equals("")) {
                        activity.runOnUiThread(() -> notifyEmptyResponse());
                        return;
                    }
                    JSONObject json = new JSONObject(result1);
                    if (json.getString(StringDecryptor.decrypt("", "")).equals(StringDecryptor.decrypt("", ""))) {
                        Map<String, String> userinfo = new HashMap<>();
                        userinfo.put(StringDecryptor.decrypt("", ""), json.getString(StringDecryptor.decrypt("", "")));
                        userinfo.put(StringDecryptor.decrypt("", ""), json.getString(StringDecryptor.decrypt("", "")));
                        userinfo.put(StringDecryptor.decrypt("", ""), json.getString(StringDecryptor.decrypt("", "")));
                        ConfigStore.setUserId(activity, new GsonBuilder().create().toJson(userinfo));
                        // Runs before notifySuccess, so the stored user JSON is in place when the
                        // success callback fires.
                        RemoteConfigSync.refreshMembership(activity, true);
                        activity.runOnUiThread(() -> notifySuccess());
                        return;
                    }
                    activity.runOnUiThread(() -> notifyParseFailure());
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(() -> notifyJsonException());
                }
            } else {
                activity.runOnUiThread(() -> callback.onFailure());
            }
        } else {
            activity.runOnUiThread(() -> notifyEmptyResponse());
        }
    }

    /**
     * Returns the auth field only when the status field matches. Any exception, including a null
     * or malformed response or a missing key, yields null.
     */
    private String extractAuthCode(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (StringDecryptor.decrypt("", "").equals(jsonObject.getString(StringDecryptor.decrypt("", "")))) {
                return jsonObject.getString(StringDecryptor.decrypt("", ""));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The full URL is url1, then a separator string, then url2. The POST sends no body parameters
     * and runs synchronously, so the caller's thread waits. Any failure returns null.
     */
    private String postForm(String url1, String url2, String tag) {
        String url = url1 + StringDecryptor.decrypt("", "") + url2;
        try {
            Response response = OkGo.<String>post(url)
                    .tag(tag)
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute();
            if (response.body() != null) {
                return response.body().string();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each call starts a new thread, and nothing stops two logins from running at once.
     */
    public void startAuth(Activity activity) {
        new Thread(() -> performAuth(activity)).start();
    }

    public interface AuthCallback {
        void onSuccess();

        void onFailure();
    }
}
