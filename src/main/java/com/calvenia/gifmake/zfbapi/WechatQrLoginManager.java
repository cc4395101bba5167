/*
 * Drives WeChat's QR-code login for another device. start releases any old client, gets a new
 * IDiffDevOAuth, then chains async OkGo requests: fetch a ticket, exchange it for a token, then
 * sign and call oauthClient.auth with the listener, which receives the QR image and result. The
 * token and its expiry are static, so all instances reuse them until near expiry. Every failed
 * step logs and calls release.
 */
package com.calvenia.gifmake.zfbapi;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatQrLoginManager {

    /**
     * Static, so it outlives release and new instances; it is set only by the success branch of
     * requestAccessToken.
     */
    private static String accessToken; // 访问 token
    /**
     * Epoch milliseconds; it stays 0 until the first token arrives, which forces a request.
     */
    private static long expireTime; // token 过期时间
    WechatQrAuthListener listener;
    /**
     * Null until start runs; authenticate dereferences it without a check, so the chain must begin
     * from start.
     */
    private IDiffDevOAuth oauthClient;

    public WechatQrLoginManager(WechatQrAuthListener listener) {
        this.listener = listener;
    }

    /**
     * The format arguments are appId, timestamp, jsapiTicket, nonceStr, which is not the parameter
     * order. The result is null if the digest algorithm is unavailable.
     */
    public static String buildSign(String appId, String jsapiTicket, String timestamp, String nonceStr) {
        String sign = String.format(StringDecryptor.decrypt("", ""), appId, timestamp, jsapiTicket, nonceStr);
        return hashString(sign);
    }

    // 请求 ticket
    private void requestTicket() {
        HttpParams params = new HttpParams();
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        params.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

        OkGo.<String>get(StringDecryptor.decrypt("", ""))
                .tag(StringDecryptor.decrypt("", ""))
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        // Runs on OkGo's worker and hands the raw body text, or null, to
                        // onSuccess.
                        if (response.body() != null) {
                            return response.body().string();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            // Only a non-null body holding the ticket field continues the chain. A
                            // null body, a missing field or malformed JSON each log and release.
                            if (response.body() != null) {
                                JSONObject jsonObject = new JSONObject(response.body());
                                if (jsonObject.has(StringDecryptor.decrypt("", ""))) {
                                    String ticket = jsonObject.getString(StringDecryptor.decrypt("", ""));
                                    requestAccessToken(ticket);
                                } else {
                                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                                    release();
                                }
                            } else {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                release();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            release();
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                    }
                });
    }

    // 请求 access token
    private void requestAccessToken(String ticket) {
        // A cached token is reused until 200 s before expiry. For example, expires_in 7200 at t0
        // gives expireTime t0 + 7,200,000 ms, so reuse stops at t0 + 7,000,000 ms.
        long chronotime = System.currentTimeMillis();
        // 检查是否有有效的 access token
        if (accessToken != null && chronotime < expireTime - 200 * 1000) {
            // 如果存在有效的 access token，则直接授权
            Logger.logDebug(StringDecryptor.decrypt("", ""));
            authenticate();
            return;
        }

        OkGo.<String>get(StringDecryptor.decrypt("", "") + ticket + StringDecryptor.decrypt("", ""))
                .tag(StringDecryptor.decrypt("", ""))
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    @Override
                    public String convertResponse(okhttp3.Response response) throws Throwable {
                        if (response.body() != null) {
                            return response.body().string();
                        }
                        return null;
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            if (response.body() != null) {
                                JSONObject responseJson = new JSONObject(response.body());
                                // The code field must exist and equal 0. A non-numeric code or
                                // missing token field throws JSONException, which goes to the
                                // release branch.
                                if (responseJson.has(StringDecryptor.decrypt("", "")) && responseJson.getInt(StringDecryptor.decrypt("", "")) == 0) {
                                    accessToken = responseJson.getString(StringDecryptor.decrypt("", ""));
                                    int expiresIn = responseJson.getInt(StringDecryptor.decrypt("", ""));
                                    // The 1000L keeps the multiplication in long arithmetic.
                                    expireTime = System.currentTimeMillis() + expiresIn * 1000L;

                                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                                    authenticate();
                                } else {
                                    Logger.logDebug(StringDecryptor.decrypt("", ""));
                                    release();
                                }
                            } else {
                                Logger.logDebug(StringDecryptor.decrypt("", ""));
                                release();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Logger.logDebug(StringDecryptor.decrypt("", ""));
                            release();
                        }
                    }

                    @Override
                    public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));
                    }
                });
    }

    // 计算签名摘要
    private static String hashString(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt("", ""));
            byte[] digest = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                hexString.append(String.format(StringDecryptor.decrypt("", ""), b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two clock readings are taken: milliseconds for timestamp and seconds for signatureTime. Both
     * go into the signature and into auth, together with the token stored in accessToken.
     */
    private void authenticate() {
        String noncestr = StringDecryptor.decrypt("", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signatureTime = String.valueOf(System.currentTimeMillis() / 1000);

        String signture = buildSign(StringDecryptor.decrypt("", ""), accessToken, timestamp, signatureTime);

        oauthClient.auth(StringDecryptor.decrypt("", ""), noncestr, timestamp, signatureTime, signture, listener);
    }

    /**
     * The field keeps the detached client; only start replaces it.
     */
    public void release() {
        if (oauthClient != null) {
            oauthClient.removeAllListeners();
            oauthClient.stopAuth();
            oauthClient.detach();
        }
    }

    public void start() {
        // The old client is released first so its listeners stop before a new client and ticket
        // request begin.
        release();
        oauthClient = DiffDevOAuthFactory.getDiffDevOAuth();
        requestTicket();
    }

}
