/*
 * Declares a Retrofit call that form-encodes a parameter map and POSTs it to a per-call URL,
 * emitting the response as a String.
 */
package com.evdarex.third.http;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService {
    @FormUrlEncoded
    @POST
    Single<String> post(@Url String url, @FieldMap Map<String, Object> params);
}
