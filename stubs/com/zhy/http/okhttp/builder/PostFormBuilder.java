// Stand-in for okhttputils (not served by any registry): POST request, params go in a form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder f = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) f.add(e.getKey(), e.getValue());
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(f.build()).build());
    }
}
