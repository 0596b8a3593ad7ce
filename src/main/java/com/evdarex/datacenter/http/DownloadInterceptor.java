package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Wraps each response body of the download client in a DownloadResponseBody, so the listener
 * sees the bytes as they are read.
 */
public class DownloadInterceptor implements Interceptor {
    private final DownloadResponseBody.Listener listener;

    public DownloadInterceptor(DownloadResponseBody.Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(), listener))
                .build();
    }
}
