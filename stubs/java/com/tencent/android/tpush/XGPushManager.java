/*
 * Stand-in for the XG push SDK's XGPushManager: a plain stand-in written from the app's callers.
 * There is no push service here: registering records the state and this install's token in the
 * app's SharedPreferences file "xg_push" (keys "registered", "token") and hands the token to the
 * callback on the main thread; unregistering records that.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class XGPushManager {

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        registerPush(context, null);
    }

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        final String token = sp.getString("token", UUID.randomUUID().toString().replace("-", ""));
        sp.edit().putString("token", token).putBoolean("registered", true).commit();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(token, 0);
                }
            });
        }
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).edit()
                .putBoolean("registered", false).commit();
    }
}
