// Stand-in for com.lzy.okgo.callback.AbsCallback (OkGo 3.x HTTP client, not served).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * A request's callback. convertResponse runs on a worker thread and turns the HTTP response into
 * T; the others run on the main thread.
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /** The cached answer, by the request's CacheMode. */
    public void onCacheSuccess(Response<T> response) {
    }

    /** The request failed (network, HTTP 404/5xx, or convertResponse threw). */
    public void onError(Response<T> response) {
    }
}
