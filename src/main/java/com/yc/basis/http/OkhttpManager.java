/*
 * Shares one lazily created OkHttpClient, so every post reuses its connection pool.
 */
package com.yc.basis.http;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkhttpManager {
    private static OkhttpManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkhttpManager getInstance() {
        if (instance == null) {
            instance = new OkhttpManager();
        }
        return instance;
    }

    /**
     * Enqueues the call asynchronously; the callback runs on OkHttp's threads, not the caller's.
     */
    public void post(String url, RequestBody body, Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
