/*
 * Static entry points that build requests through HttpBuilder: fetching the server configuration,
 * uploading a file and downloading a URL. Each returns a Single, and callers subscribe to it to
 * run the request.
 */
package com.evdarex.datacenter.http.modules;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;

import io.reactivex.Single;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public final class Api {

    @WorkerThread
    @NonNull
    public static Single<ServerConfigBean> getServerConfig(){
        // The URL comes from the local config, and the converter parses the raw body string into a
        // ServerConfigBean with a new Gson on each call.
        return HttpBuilder.newInstance()
                .url(DataCenter.getInstance().getLocalConfig().getServerConfigUrl())
                .method(0)
                .converter(s -> new Gson().fromJson(s, ServerConfigBean.class))
                .build(ServerConfigBean.class);
    }

    public static Single<ResponseBody> upload(String url, String mediaType, String path, UploadRequestBody.Listener listener){
        return upload(url, mediaType, new File(path), listener);
    }

    public static Single<ResponseBody> upload(String url, String mediaType, File file, UploadRequestBody.Listener listener){
        // The request body streams the file content with the given media type; the path overload
        // above only builds the File.
        RequestBody rb = RequestBody.create(MediaType.parse(mediaType), file);
        // Only wraps the body when a listener exists, so uploads without one skip the per-write
        // progress counting.
        if(listener != null) {
            rb = new UploadRequestBody(rb, listener);
        }
        return HttpBuilder.newInstance()
                .url(url)
                .upload(rb);
    }

    public static Single<ResponseBody> download(String url, DownloadResponseBody.Listener listener){
        // Progress reporting and response handling are left to HttpBuilder.download together with
        // the given listener.
        return HttpBuilder.newInstance()
                .url(url)
                .download(listener);
    }
}
