// Stand-in for the okhttputils library (com.zhy.http.okhttp), written from the app's callers: a GET request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return build(request.get());
    }
}
