package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): the progress and end of a download. */
public interface V2TIMDownloadCallback {
    void onProgress(V2TIMElem.V2ProgressInfo progressInfo);

    void onSuccess();

    void onError(int code, String desc);
}
