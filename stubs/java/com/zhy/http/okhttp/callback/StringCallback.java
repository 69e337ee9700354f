// Stand-in for the okhttputils library (com.zhy.http.okhttp), written from the app's callers: a callback that
// gets the response body as text ("" when the body is empty).
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}
