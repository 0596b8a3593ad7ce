/*
 * Fluent builder that turns a URL, a method, optional form or JSON parameters and an optional
 * converter into a Single whose network call runs on the io scheduler. build and buildOptional
 * pick a GET or one of three POST forms, add common headers to the POSTs, parse the String body
 * with a converter and turn every failure into an ApiException in convertError. upload and
 * download skip parsing and return the raw ResponseBody from dedicated ApiService instances chosen
 * by getService. Each request chain is passed to HttpWrapper.wrapper as its last step.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;

public class HttpBuilder
{
    /**
     * Only these two values are handled by build and buildOptional; any other value yields an
     * error Single.
     */
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;
    /**
     * Source-retained marker for the method constants; nothing here checks values against it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HTTPMethod {}

    @HTTPMethod
    private int mMethod = HTTP_METHOD_POST;
    private String mUrl;
    private Map<String, Object> mParams;
    private String mJsonParams;
    /**
     * Custom parser for the response String; when null, build falls back to an HttpConverter for
     * the requested class.
     */
    private Function<String, ?> mConverter;
    /**
     * Set by upload or download and never cleared, so they also steer any later request made
     * through this same builder.
     */
    private boolean mUpload = false;
    private boolean mDownload = false;
    private DownloadResponseBody.Listener mDownloadListener;

    private HttpBuilder() {}

    /**
     * Each request should start from a fresh builder, since the upload and download flags stay set
     * once used.
     */
    public static HttpBuilder newInstance() {
        return new HttpBuilder();
    }

    public HttpBuilder method(@HTTPMethod int method) {
        mMethod = method;
        return this;
    }

    public HttpBuilder url(String url) {
        mUrl = url;
        return this;
    }

    public HttpBuilder params(Map<String, Object> params) {
        mParams = params;
        return this;
    }

    public HttpBuilder jsonParams(String jsonParams) {
        mJsonParams = jsonParams;
        return this;
    }

    public HttpBuilder converter(Function<String, ?> converter) {
        mConverter = converter;
        return this;
    }

    public <M> Single<M> build(Class<M> cls) {
        // Unchecked cast: a custom converter that yields something other than M fails only later,
        // where the result is used as M.
        @SuppressWarnings("unchecked")
        Function<String, M> converter = mConverter != null ? (Function<String, M>) mConverter : new HttpConverter<>(cls);
        switch (mMethod)
        {
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                // POST body choice is ordered: form params win over JSON, and with neither set the
                // request has no body; e.g. params(map).jsonParams(json) sends only the map as
                // form fields.
                if (mParams != null)
                    return post(mUrl, mParams, converter);
                else if (mJsonParams != null)
                    return post(mUrl, mJsonParams, converter);
                else
                    return post(mUrl, converter);
            default:
                // Returned directly, so it skips convertError and reaches subscribers as an Error
                // rather than an ApiException.
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    /**
     * Same dispatch as build, but parsing always uses HttpConverterOptional: a converter set
     * through converter() is ignored, and a successful call without data emits an empty Optional.
     */
    public <M> Single<Optional<M>> buildOptional(Class<M> cls)
    {
        HttpConverterOptional<M> optionalConverter = new HttpConverterOptional<>(cls);
        switch (mMethod)
        {
            case HTTP_METHOD_GET:
                return get(mUrl, optionalConverter);
            case HTTP_METHOD_POST:
                if (mParams != null)
                    return post(mUrl, mParams, optionalConverter);
                else if (mJsonParams != null)
                    return post(mUrl, mJsonParams, optionalConverter);
                else
                    return post(mUrl, optionalConverter);
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    public Single<ResponseBody> upload(RequestBody body) {
        // The flag must be set before upload(mUrl) runs, because getService reads it to choose the
        // upload client.
        mUpload = true;
        return upload(mUrl, body);
    }

    public Single<ResponseBody> download(DownloadResponseBody.Listener listener) {
        mDownload = true;
        // The listener is stored first so that getService can hand it to the newly built download
        // service.
        mDownloadListener = listener;
        return download(mUrl);
    }

    /**
     * Sent through the main service without the common headers and without a converter, so it
     * emits the raw String body.
     */
    public Single<String> postMultipartBody(MultipartBody body) {
        return post(mUrl, body);
    }

    /**
     * Upload takes precedence over download; with neither flag set, the shared main service is
     * used.
     */
    private ApiService getService() {
        if (mUpload)
            return HttpMethods.getInstance().getUploadApi();
        if (mDownload)
            return HttpMethods.getInstance().getDownloadApi(mDownloadListener);
        return HttpMethods.getInstance().getApi();
    }

    /**
     * Called when the chain is assembled, so timeStamp records when build was called, not when the
     * Single is subscribed.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("terminal", "Android");
        map.put("machineCode", DeviceUtils.getUniqueDeviceId());
        map.put("timeStamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));
        map.put("channelCode", DataCenter.getInstance().getChannelCode());
        map.put("versionCode", String.valueOf(AppUtils.getAppVersionCode()));
        String token = SelfInfoProxy.getInstance().getToken();
        // authorization is left out when no token is stored.
        if (!TextUtils.isEmpty(token))
            map.put("authorization", token);
        // DataCenter headers go in last, so one with a default key such as versionCode replaces
        // the default value.
        map.putAll(DataCenter.getInstance().getHttpHeaders());
        return map;
    }
    
    /**
     * Turns every failure into an ApiException. HTTP status errors, unknown hosts and timeouts
     * become code -2 with the localized network message. ApiExceptions thrown by the converters
     * pass through unchanged. Anything else, such as a Gson parse failure, becomes -200 with the
     * throwable's own message.
     */
    private <M> Single<M> convertError(Throwable throwable)
    {
        if (throwable instanceof HttpException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException)
            return Single.error(new ApiException(-2, Utils.getApp().getString(R.string.datacenter_http_net_error)));
        else if (throwable instanceof ApiException)
            return Single.error(throwable);
        else
            return Single.error(new ApiException(-200, throwable.getLocalizedMessage()));
    }

    private <M> Single<M> get(String url, Function<String, M> converter) {
        // No headers from getHeaders are sent on GET. onErrorResumeNext comes after map, so
        // converter failures are also normalized, and subscribeOn moves the network call onto the
        // io scheduler.
        return HttpWrapper.wrapper(getService().get(url)
                .map(converter)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, Function<String, M> converter) {
        return HttpWrapper.wrapper(getService().post(url, getHeaders())
                .map(converter)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, Map<String, Object> params, Function<String, M> converter) {
        return HttpWrapper.wrapper(getService().post(url, getHeaders(), params)
                .map(converter)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, String params, Function<String, M> converter) {
        // The JSON string is sent as given under a UTF-8 JSON content type, without being checked
        // here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params);
        return HttpWrapper.wrapper(getService().post(url, getHeaders(), body)
                .map(converter)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }

    private Single<String> post(String url, MultipartBody body) {
        return HttpWrapper.wrapper(getService().post(url, body)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }

    private Single<ResponseBody> upload(String url, RequestBody body) {
        // Goes through the upload service, whose client has no write timeout, and skips parsing so
        // the caller reads the body.
        return HttpWrapper.wrapper(getService().upload(url, body)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }

    private Single<ResponseBody> download(String url) {
        // Uses the download service built around the stored listener; the body is streamed, so the
        // caller has to read and close it.
        return HttpWrapper.wrapper(getService().download(url)
                .onErrorResumeNext(t -> convertError(t))
                .subscribeOn(Schedulers.io()));
    }
}
