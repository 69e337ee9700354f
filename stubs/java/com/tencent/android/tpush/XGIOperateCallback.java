/*
 * Stand-in for the XG push SDK's XGIOperateCallback: a plain stand-in written from the app's callers.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
