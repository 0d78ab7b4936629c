// Stand-in for okhttputils (not served by any registry): runs a built request asynchronously, delivering to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback cb) {
        final OkHttpUtils u = OkHttpUtils.getInstance();
        u.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e);
            }

            @Override
            public void onResponse(Call call, Response r) {
                try {
                    if (!r.isSuccessful()) throw new IOException("request failed, response code: " + r.code());
                    final String body = r.body().string();
                    if (!call.isCanceled()) u.runOnMain(() -> cb.onResponse(body, 0));
                } catch (Exception e) {
                    fail(call, e);
                } finally {
                    r.close();
                }
            }

            // A call cancelled by cancelTag (its screen is gone) reports nothing.
            private void fail(Call call, Exception e) {
                if (!call.isCanceled()) u.runOnMain(() -> cb.onError(call, e, 0));
            }
        });
    }
}
