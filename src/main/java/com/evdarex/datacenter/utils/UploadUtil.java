/*
 * Uploads a local file in two steps. It first asks the server for an upload URL and path for the
 * file name and content type, then sends the file to that URL. It emits the returned path, not the
 * upload URL.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.http.modules.Api;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;

import io.reactivex.Single;

public class UploadUtil {
    @NonNull
    public static Single<String> upload(@NonNull UploadInfoBean uploadInfo) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getUploadUrl(
                uploadInfo.getFileName(),
                uploadInfo.getContentType()
        ).flatMap(urlBean -> Api.upload(
                urlBean.getUrl(),
                uploadInfo.getContentType(),
                uploadInfo.getLocalPath(),
                null
        ).map(body -> urlBean.getPath()));
    }
}
