/*
 * Signs a user in with two chained GET requests sent through OkGo. verifyCode sends the given code
 * plus three fixed parameters, reads two fields from the JSON reply and passes them to
 * submitLogin, which sends them to a second endpoint. submitLogin cuts its reply down to three
 * fields, stores that JSON through ConfigStore.setUserId and starts
 * RemoteConfigSync.refreshMembership before reporting onSuccess2. A failure at either step ends in
 * LoginCallback.onError instead. Every use of the callback is null-checked, so with a null
 * callback the results are simply dropped.
 */
package com.calvenia.gifmake.zfbapi;

import android.content.Context;

import com.calvenia.gifmake.wxapi.ConfigStore;
import com.calvenia.gifmake.wxapi.RemoteConfigSync;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import app.strings.StringDecryptor;
import app.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {

     /**
      * Held for submitLogin's asynchronous success handler, which passes it to ConfigStore and
      * RemoteConfigSync.
      */
     Context  context;
    public LoginApi( Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * May be null; every use below checks it first.
     */
    private  LoginCallback callback;

    // Exchanges the code for two values and passes them on to submitLogin.
    public void verifyCode(String code) {
        // The code goes in as the third of four parameters; the other three keys and values are
        // fixed decrypted strings.
        HttpParams httpParameters = new HttpParams();
        httpParameters.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

        httpParameters.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

        httpParameters.put(StringDecryptor.decrypt("", ""), code);

        httpParameters.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));

        // NO_CACHE sends every call to the network, and the tag lets OkGo cancel the request by
        // tag.
        OkGo.<String>get(StringDecryptor.decrypt("", ""))
                .tag(StringDecryptor.decrypt("", ""))
                .params(httpParameters)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));

                    }


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A null body, from convertResponse finding no response body, is
                            // reported as an error rather than parsed.
                            if (response.body() != null) {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // getString throws JSONException when a field is missing, so a
                                // reply lacking either value lands in the catch below and
                                // submitLogin is never called.
                                String token = jsonObject.getString(StringDecryptor.decrypt("", ""));

                                String accountId = jsonObject.getString(StringDecryptor.decrypt("", ""));
                                submitLogin(token, accountId);

                            } else {



                                if(callback !=null)
                                    callback.onError(StringDecryptor.decrypt("", ""));



                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            if(callback !=null)
                                callback.onError(StringDecryptor.decrypt("", ""));
                        }
                    }


                    // Network and HTTP failures report one fixed message; the server's response is
                    // not inspected.
                    @Override
                    public void onError(Response<String> response) {
                        if(callback !=null)
                            callback.onError(StringDecryptor.decrypt("", ""));
                    }


                    @Override
                    public String convertResponse(okhttp3.Response response) throws IOException {
                        String result = null;
                        if (response.body() != null) {
                            result = response.body().string();
                        }
                        return result;
                    }
                });
    }

    /**
     * Public, so a caller that already has a token and account id can call it directly and skip
     * verifyCode.
     */
    public  void submitLogin(String token, String accountId) {
        HttpParams httpParameters = new HttpParams();
        httpParameters.put(StringDecryptor.decrypt("", ""), token);
        httpParameters.put(StringDecryptor.decrypt("", ""), accountId);

        OkGo.<String>get(StringDecryptor.decrypt("", ""))
                .tag(StringDecryptor.decrypt("", ""))
                .params(httpParameters)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new AbsCallback<String>() {
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        Logger.logDebug(StringDecryptor.decrypt("", ""));

                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body here is the reduced JSON built by convertResponse below, not
                        // the server's raw reply.
                        if (response.body() != null) {

                            // The stored value is that reduced JSON. The membership refresh is
                            // started before onSuccess2 fires.
                            ConfigStore.setUserId(context,response.body());
                            RemoteConfigSync.refreshMembership(context, true);

                            if (callback != null) {
                                callback.onSuccess2();
                            }
                        } else {

                            if(callback !=null)
                                callback.onError(StringDecryptor.decrypt("", ""));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(callback !=null)
                            callback.onError(StringDecryptor.decrypt("", ""));
                    }

                    @Override
                    public String convertResponse(okhttp3.Response response) throws JSONException, IOException {
                        // Keeps only three fields of the server's JSON and re-serialises them with
                        // Gson. If any of the three is absent, getString throws JSONException out
                        // of this method and onSuccess never sees the reply.
                        String result = null;
                        if (response.body() != null) {

                            JSONObject jsonObject = new JSONObject(response.body().string());
                            Map<String, String> jsonMap = new HashMap<>();
                            jsonMap.put(StringDecryptor.decrypt("", ""), jsonObject.getString(StringDecryptor.decrypt("", "")));
                            jsonMap.put(StringDecryptor.decrypt("", ""), jsonObject.getString(StringDecryptor.decrypt("", "")));
                            jsonMap.put(StringDecryptor.decrypt("", ""), jsonObject.getString(StringDecryptor.decrypt("", "")));
                            Gson gson = new GsonBuilder().create();

                            result = gson.toJson(jsonMap);
                        }
                        return result;
                    }
                });

    }
    /**
     * Behaves exactly like calling verifyCode.
     */
    public void checkCode( String code) {

        verifyCode(code);
    }

    /**
     * onSuccess2 fires only from submitLogin's success handler; onError always carries a fixed
     * decrypted message.
     */
    public interface LoginCallback {
        void onSuccess2();

        void onError(String msg);
    }
}
