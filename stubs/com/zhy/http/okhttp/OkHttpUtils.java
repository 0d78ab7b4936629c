// Stand-in for okhttputils (not served by any registry): async calls on OkHttp, results on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    // 系统属性 backend.url 有值时，把请求改发到该地址（保留 path 和 query）
    private static final Interceptor BACKEND = chain -> {
        Request request = chain.request();
        String base = System.getProperty("backend.url");
        if (base != null && !base.isEmpty()) {
            HttpUrl b = HttpUrl.get(base);
            String prefix = b.encodedPath().endsWith("/") ? b.encodedPath().substring(0, b.encodedPath().length() - 1) : b.encodedPath();
            HttpUrl url = request.url().newBuilder().scheme(b.scheme()).host(b.host()).port(b.port())
                    .encodedPath(prefix + request.url().encodedPath()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    };

    public OkHttpUtils(OkHttpClient client) {
        this.client = (client == null ? new OkHttpClient() : client).newBuilder().addInterceptor(BACKEND).build();
    }

    // 每次调用都换成新的 client（应用只在启动时调用一次；测试里每个 Application 各用各的）
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) initClient(null);
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public <T> void execute(RequestCall requestCall, final Callback<T> callback) {
        final int id = requestCall.getId();
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    post(() -> callback.onResponse(result, id));
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendFail(Call call, Exception e, Callback<?> callback, int id) {
        post(() -> callback.onError(call, e, id));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
