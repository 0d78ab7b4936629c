// Stand-in for okhttputils (not served by any registry): async GET/POST-form calls on one OkHttpClient, results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient c) {
        // With system property backend.url set, every request goes to that base (scheme, host, port), keeping path and query.
        client = c.newBuilder().addInterceptor(chain -> {
            Request r = chain.request();
            String base = System.getProperty("backend.url");
            HttpUrl b = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
            if (b != null) r = r.newBuilder().url(r.url().newBuilder().scheme(b.scheme()).host(b.host()).port(b.port()).build()).build();
            return chain.proceed(r);
        }).build();
    }

    /**
     * Each call replaces the shared instance, whereas okhttputils' initClient keeps an instance
     * that already exists and ignores the new client.
     */
    public static OkHttpUtils initClient(OkHttpClient c) {
        return instance = new OkHttpUtils(c);
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils(new OkHttpClient());
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void cancelTag(Object tag) {
        for (Call c : client.dispatcher().queuedCalls()) if (tag.equals(c.request().tag())) c.cancel();
        for (Call c : client.dispatcher().runningCalls()) if (tag.equals(c.request().tag())) c.cancel();
    }

    public void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
