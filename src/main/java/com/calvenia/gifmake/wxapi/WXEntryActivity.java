/*
 * Handles results that the WeChat SDK sends back to the app. onCreate and onNewIntent pass the
 * intent to IWXAPI.handleIntent, which calls onResp. A successful response of type 1 is treated as
 * an auth response, and its code starts a chain of two GET requests. fetchAccessToken reads two
 * fields from its reply and passes them to fetchUserInfo. fetchUserInfo stores a three-field JSON
 * string through ConfigStore.setUserId and then calls RemoteConfigSync.refreshMembership. The
 * activity stays open while the requests run and finishes when they end. Most other outcomes show
 * a toast and finish at once.
 */
package com.calvenia.gifmake.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.calvenia.gifmake.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private static final String logTag=StringDecryptor.str("", "");
    /**
     * Set to this in onCreate; the toasts and ConfigStore calls in the network callbacks use it
     * after the replies arrive.
     */
    Context context;
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Sends four query parameters: the third is the auth code from onResp, and the other three are
     * fixed strings.
     */
    private void fetchAccessToken(String code) {
        HttpParams params = new HttpParams();
        params.put(StringDecryptor.str("", ""), StringDecryptor.str("", ""), new boolean[0]);
        params.put(StringDecryptor.str("", ""), StringDecryptor.str("", ""), new boolean[0]);
        params.put(StringDecryptor.str("", ""), code, new boolean[0]);
        params.put(StringDecryptor.str("", ""), StringDecryptor.str("", ""), new boolean[0]);
        // NO_CACHE makes every login hit the network, since an auth code is used only once.
        OkGo.<String>get(StringDecryptor.str("", ""))  // 请求方式和请求url
                .tag(StringDecryptor.str("", "")) // 请求的 tag, 主要用于取消对应的请求
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            if (response.body() != null) {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // The two fields become accessToken and openid for fetchUserInfo.
                                // If either is missing, getString throws JSONException and the
                                // catch below ends the login with the failure toast.
                                fetchUserInfo(jsonObject.getString(StringDecryptor.str("", "")), jsonObject.getString(StringDecryptor.str("", "")));
                            } else {
                                // A null body is only logged; the activity is not finished on this
                                // path.
                                Logger.logDebug(StringDecryptor.str("", ""));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast(getString(R.string.wechat_login_failed));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP failure ends the login attempt.
                        showToast(getString(R.string.wechat_login_failed));
                        finish();
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.str("", ""));
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws IOException {
                        if (response.body() != null) {
                            return response.body().string();
                        }
                        return null;
                    }
                });
    }

    //请求用户信息
    private void fetchUserInfo(String accessToken, String openid) {
        HttpParams params = new HttpParams();
        // The two values taken from the token reply go out as query parameters.
        params.put(StringDecryptor.str("", ""), accessToken, new boolean[0]);
        params.put(StringDecryptor.str("", ""), openid, new boolean[0]);
        OkGo.<String>get(StringDecryptor.str("", ""))  // 请求方式和请求url
                .tag(StringDecryptor.str("", "")) // 请求的 tag, 主要用于取消对应的请求
                .params(params)
                .cacheMode(CacheMode.NO_CACHE)    // 缓存模式
                .execute(new AbsCallback<String>() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.body() != null) {
                            // The stored value is the whole JSON string built in convertResponse,
                            // not a single field.
                            ConfigStore.setUserId(context, response.body());
                            RemoteConfigSync.refreshMembership(context,true);
                            showToast(getString(R.string.wechat_login_success));
                        }
                        // Finishes even when the body was null, in which case nothing is stored
                        // and no toast appears.
                        finish();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        showToast(getString(R.string.wechat_login_failed));
                        finish();
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws JSONException, IOException {
                        if (response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            Map<String, String> map = new HashMap<>();
                            map.put(StringDecryptor.str("", ""), jsonObject.getString(StringDecryptor.str("", "")));
                            map.put(StringDecryptor.str("", ""), jsonObject.getString(StringDecryptor.str("", "")));
                            map.put(StringDecryptor.str("", ""), jsonObject.getString(StringDecryptor.str("", "")));
                            Gson gson = new GsonBuilder().create();
                            return gson.toJson(map);
                        }
                        return null;
                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The false third argument turns off the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, StringDecryptor.str("", ""), false);
        // handleIntent parses the SDK's extras from the intent and calls onReq or onResp on this
        // handler.
        api.handleIntent(this.getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }
    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Logger.logDebug(StringDecryptor.str("", "") + resp.errCode);
        int type = resp.getType();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast to SendAuth.Resp holds only because type 1 is handled as an auth
                // response. If the type is neither 1 nor 2, the activity is left open.
                if (type == 1) {
                    fetchAccessToken(((SendAuth.Resp) resp).code);                  // 授权
                } else if (type == 2) {
                    showToast(StringDecryptor.str("", ""));
                    finish();
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancelled response of any other type shows an empty toast.
                showToast(type == 1 ? StringDecryptor.str("", "") : type == 2 ? StringDecryptor.str("", "") : "");
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast(StringDecryptor.str("", ""));
                finish();
                break;

            case -6:
                Logger.logDebug(StringDecryptor.str("", ""));
                finish();
                break;

            default:
                showToast(StringDecryptor.str("", ""));
                finish();
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result when the SDK returns to an
        // existing instance.
        setIntent(intent);
        api.handleIntent(intent,this);
    }
}
