// Stand-in for com.lzy.okgo.cache.CacheMode (OkGo 3.x HTTP client, not served).
package com.lzy.okgo.cache;

/** How a request uses the response cache. */
public enum CacheMode {
    /** Network only; nothing is cached. */
    NO_CACHE,
    /** A cached answer that has not expired is delivered (onCacheSuccess) and the network is not asked. */
    IF_NONE_CACHE_REQUEST,
    /** A cached answer that has not expired is delivered first, then the network's (onSuccess). */
    FIRST_CACHE_THEN_REQUEST
}
