/*
 * Retrofit interface for every HTTP call in this layer: each method takes a full or relative
 * address through @Url instead of a fixed path, and each returns an RxJava Single. String results
 * depend on the scalars converter that only the main client installs, while upload and download
 * hand back the raw ResponseBody for the caller to read.
 */
package com.evdarex.datacenter.http;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService
{
    @GET
    Single<String> get(@Url String url);

    @POST
    Single<String> post(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Single<String> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * Params go out as form-encoded fields, together with the given header map.
     */
    @FormUrlEncoded
    @POST
    Single<String> post(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, Object> params);

    /**
     * This multipart variant takes no header map.
     */
    @POST
    Single<String> post(@Url String url, @Body MultipartBody body);

    @PUT
    Single<ResponseBody> upload(@Url String url, @Body RequestBody body);

    @GET
    @Streaming
    Single<ResponseBody> download(@Url String url);
}
