// Stand-in for the okhttputils library (com.zhy.http.okhttp), written from the app's callers:
// what every request builder takes (url and headers).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected final Request.Builder request = new Request.Builder();
    private final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        request.url(url);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        // Repeating a key here adds a second header, while okhttputils' addHeader overwrites the
        // earlier value.
        headers.add(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            this.headers.set(header.getKey(), header.getValue());
        }
        return (T) this;
    }

    public abstract RequestCall build();

    protected RequestCall build(Request.Builder request) {
        return new RequestCall(request.headers(headers.build()).build());
    }
}
