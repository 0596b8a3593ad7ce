/*
 * Process-wide holder of the Retrofit ApiService instances and of the estimated server clock
 * offset. The main and upload services are built lazily on first use and cached until setBaseUrl
 * changes the URL; that clears both, so the next getter rebuilds them. The download service is
 * built fresh for each listener. The getters and setBaseUrl synchronize on the single instance, so
 * a rebuild cannot interleave with a URL change. HttpInterceptor writes serverDeltaTime, and
 * getServerTime reads it.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpMethods
{
    /**
     * Seconds; used for connect, read and write except where a client sets 0, which OkHttp treats
     * as no timeout.
     */
    private static final int DEFAULT_TIMEOUT = 30;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpMethods sInstance = null;
    private ApiService mApi;
    private ApiService mUploadApi;
    private String mBaseUrl;
    /**
     * Milliseconds to add to local time; it stays 0 until the first usable timestamp header, so
     * getServerTime returns local time until then.
     */
    private volatile long serverDeltaTime;

    private HttpMethods() {}

    public static HttpMethods getInstance() {
        if (sInstance == null) {
            synchronized (HttpMethods.class) {
                if (sInstance == null) {
                    sInstance = new HttpMethods();
                }
            }
        }
        return sInstance;
    }

    public synchronized ApiService getApi() {
        if (mApi == null) {
            rebuild();
        }
        return mApi;
    }

    public synchronized ApiService getUploadApi() {
        if (mUploadApi == null) {
            rebuildUpload();
        }
        return mUploadApi;
    }

    /**
     * Not cached: each call creates a new OkHttp client and Retrofit instance tied to the given
     * listener.
     */
    public synchronized ApiService getDownloadApi(DownloadResponseBody.Listener listener)
    {
        return createDownloadService(listener);
    }

    public synchronized void setBaseUrl(String baseUrl) {
        // The same URL, including null to null, keeps the cached services.
        if (Objects.equals(mBaseUrl, baseUrl))
            return;
        mBaseUrl = baseUrl;
        mApi = null;    // 标记需要重新创建
        mUploadApi = null;
    }

    /**
     * Not synchronized; the field is volatile, so getServerTime on another thread sees the latest
     * write.
     */
    public void setServerDeltaTime(long serverDeltaTime) {
        this.serverDeltaTime = serverDeltaTime;
    }

    public long getServerTime() {
        // E.g. local 1,000,000 ms with a delta of 3,900 gives 1,003,900.
        return System.currentTimeMillis() + serverDeltaTime;
    }

    /**
     * Only this client has HttpInterceptor and the scalars converter that lets ApiService return
     * String bodies.
     */
    private void rebuild() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // With an empty base URL none is set, and Retrofit's build then throws, so setBaseUrl has
        // to come before the first getApi or getUploadApi.
        if (!TextUtils.isEmpty(mBaseUrl))
            retrofitBuilder.baseUrl(mBaseUrl);
        Retrofit retrofit = retrofitBuilder.build();

        mApi = retrofit.create(ApiService.class);
    }

    /**
     * No write timeout, so large uploads are not cut off; no converter factory is needed because
     * upload takes a RequestBody and returns a ResponseBody, which Retrofit handles natively.
     */
    private void rebuildUpload() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        if (!TextUtils.isEmpty(mBaseUrl))
            retrofitBuilder.baseUrl(mBaseUrl);
        Retrofit retrofit = retrofitBuilder.build();

        mUploadApi = retrofit.create(ApiService.class);
    }

    /**
     * Read timeout is 0, so long downloads are not cut off; DownloadInterceptor gets the listener
     * for this transfer only.
     */
    private ApiService createDownloadService(DownloadResponseBody.Listener listener)
    {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new DownloadInterceptor(listener))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit needs some base URL even though calls pass a full @Url, so a fixed fallback
        // host is used when none is configured.
        if (!TextUtils.isEmpty(mBaseUrl))
            retrofitBuilder.baseUrl(mBaseUrl);
        else
            retrofitBuilder.baseUrl("https://www.baidu.com");
        Retrofit retrofit = retrofitBuilder.build();

        return retrofit.create(ApiService.class);
    }
}
