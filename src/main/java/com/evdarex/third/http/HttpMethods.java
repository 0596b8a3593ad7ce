package com.evdarex.third.http;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit client of the third-party sign-in requests. Each call names its full URL, so the
 * base URL is only a placeholder that Retrofit requires.
 */
public final class HttpMethods {
    private static volatile HttpMethods sInstance;

    private final ApiService mApi;

    private HttpMethods() {
        mApi = new Retrofit.Builder()
                .baseUrl("https://api.weixin.qq.com/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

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

    public ApiService getApi() {
        return mApi;
    }
}
