/*
 * Stand-in for the QQ SDK's Tencent entry point: a plain stand-in written from the app's callers.
 * QQ is not installed here, so every share and sign-in answers as it would without the QQ client: an
 * error through the app's own listener, on the main thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener, "shareToQzone");
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener, "login");
    }

    private static void notInstalled(final IUiListener listener, final String action) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "手机QQ未安装", action));
            }
        });
    }
}
