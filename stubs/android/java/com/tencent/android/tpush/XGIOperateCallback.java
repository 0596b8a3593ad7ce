package com.tencent.android.tpush;

/**
 * Stand-in for TPNS's XGIOperateCallback (Tencent push, not served): the result of a push call.
 */
public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
