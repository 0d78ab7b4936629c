// Stand-in for the version checker (not served by any registry): where and how to ask for the version.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    String requestUrl;
    RequestVersionListener requestVersionListener;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public RequestVersionBuilder setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        requestVersionListener = listener;
        return new DownloadBuilder(this);
    }
}
