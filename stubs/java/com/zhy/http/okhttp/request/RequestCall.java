// Stand-in for the okhttputils library (com.zhy.http.okhttp), written from the app's callers: a built request with
// its own timeouts, run on one shared OkHttpClient; the callback hears the outcome on the main thread, and a
// status outside 2xx counts as an error.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private long writeTimeOut, connTimeOut, readTimeOut;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /**
     * A null callback throws on the main thread once the outcome arrives, while okhttputils
     * substitutes a default callback that does nothing.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = CLIENT;
        if (writeTimeOut > 0 || connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder builder = CLIENT.newBuilder();
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        final Handler mainThread = new Handler(Looper.getMainLooper());
        call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainThread.post(() -> callback.onError(call, e));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response);
                    mainThread.post(() -> callback.onResponse(result));
                } catch (final Exception e) {
                    mainThread.post(() -> callback.onError(call, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
