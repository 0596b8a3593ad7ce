package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener (not served): the result of a login or a share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
