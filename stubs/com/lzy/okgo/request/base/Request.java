// Stand-in for com.lzy.okgo.request.base.Request (OkGo 3.x HTTP client, not served), over okhttp 3.
package com.lzy.okgo.request.base;

import android.app.Application;
import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

/**
 * A request being set up (chained setters), then sent with execute(callback) (asynchronously,
 * callbacks on the main thread) or execute() (blocking, the raw okhttp response). With a cache
 * mode other than NO_CACHE, answers are kept under the app's cache dir by cache key (default: the
 * full URL) for cacheTime ms (-1, the default: for ever).
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected String cacheKey;
    protected long cacheTime = -1;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    protected Request(String url) {
        this.url = url;
    }

    /** The okhttp request for the url and params. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        if (httpParams != null) {
            params.urlParamsMap.putAll(httpParams.urlParamsMap);
        }
        return (R) this;
    }

    public R params(Map<String, String> map, boolean... isReplace) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue(), isReplace);
            }
        }
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** Sends the request and waits for the answer. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(build()).execute();
    }

    /** Sends the request; the callback hears of the cached and the network answer on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final Handler main = okGo.getDelivery();
        final okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            main.post(() -> callback.onError(Response.<T>error(false, e)));
            return;
        }
        // Without a cacheKey, this stub keys the cache by the okhttp URL. For a GET that URL holds
        // the query parameters, but for a POST it leaves out the form fields, so POSTs to one URL
        // share an entry. OkGo builds its default key from the URL plus all the params.
        final File cacheFile = cacheMode == CacheMode.NO_CACHE ? null
                : cacheFile(okGo.getContext(), cacheKey != null ? cacheKey : request.url().toString());
        final OkHttpClient client = okGo.getOkHttpClient();
        client.dispatcher().executorService().execute(() -> {
            if (cacheFile != null) {
                okhttp3.Response cached = readCache(cacheFile, request);
                if (cached != null) {
                    try {
                        T body = callback.convertResponse(cached);
                        main.post(() -> callback.onCacheSuccess(Response.success(true, body)));
                        if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                            return;
                        }
                    } catch (Throwable e) {
                        // an unreadable cache entry: ask the network
                    }
                }
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        main.post(() -> callback.onError(Response.<T>error(false, e)));
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    try {
                        int code = raw.code();
                        if (code == 404 || code >= 500) {
                            throw new IOException("HTTP " + code + " " + raw.message());
                        }
                        ResponseBody rawBody = raw.body();
                        MediaType type = rawBody == null ? null : rawBody.contentType();
                        byte[] bytes = rawBody == null ? new byte[0] : rawBody.bytes();
                        T body = callback.convertResponse(raw.newBuilder().body(ResponseBody.create(type, bytes)).build());
                        if (cacheFile != null) {
                            writeCache(cacheFile, type, bytes);
                        }
                        if (!call.isCanceled()) {
                            main.post(() -> callback.onSuccess(Response.success(false, body)));
                        }
                    } catch (Throwable e) {
                        if (!call.isCanceled()) {
                            main.post(() -> callback.onError(Response.<T>error(false, e)));
                        }
                    } finally {
                        raw.close();
                    }
                }
            });
        });
    }

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = generateRequest();
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    private static File cacheFile(Application context, String key) {
        // Without init() this stub silently skips caching, unlike OkGo, whose getContext fails and
        // asks for init first.
        if (context == null) {
            return null;
        }
        try {
            // This stub keeps each answer as a file named by the SHA-1 of its key, where OkGo
            // keeps its cache in its own SQLite database.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(new File(context.getCacheDir(), "okgo"), String.format("%040x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** The cached answer as an okhttp response, or null when there is none or it has expired. */
    private okhttp3.Response readCache(File file, okhttp3.Request request) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long savedAt = in.readLong();
            if (cacheTime != -1 && System.currentTimeMillis() - savedAt > cacheTime) {
                return null;
            }
            String type = in.readUTF();
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            return new okhttp3.Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .message("OK")
                    .body(ResponseBody.create(type.isEmpty() ? null : MediaType.parse(type), bytes))
                    .build();
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(File file, MediaType type, byte[] bytes) {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis());
            out.writeUTF(type == null ? "" : type.toString());
            out.writeInt(bytes.length);
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
        }
    }
}
