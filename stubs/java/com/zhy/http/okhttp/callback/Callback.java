// Stand-in for the okhttputils library (com.zhy.http.okhttp), written from the app's callers: what a request's
// callback hears (on the main thread), and how it turns a response into its result (on the network thread).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
