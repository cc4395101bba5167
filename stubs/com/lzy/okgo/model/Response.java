// Stand-in for com.lzy.okgo.model.Response (OkGo 3.x HTTP client, not served).
package com.lzy.okgo.model;

/** What a callback gets: the converted body, or the failure. */
public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final boolean fromCache;

    private Response(T body, Throwable exception, boolean fromCache) {
        this.body = body;
        this.exception = exception;
        this.fromCache = fromCache;
    }

    public static <T> Response<T> success(boolean fromCache, T body) {
        return new Response<>(body, null, fromCache);
    }

    public static <T> Response<T> error(boolean fromCache, Throwable exception) {
        return new Response<>(null, exception, fromCache);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
