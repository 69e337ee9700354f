/*
 * Stand-in for the QQ SDK's IUiListener: a plain stand-in written from the app's callers.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
