/*
 * OkHttp interceptor that estimates the gap between the server clock and the local clock from each
 * response's timestamp header, and stores it in HttpMethods. Only the main API client installs it,
 * so upload and download responses leave the gap unchanged.
 */
package com.evdarex.datacenter.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements Interceptor
{
    HttpInterceptor() {}

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Taken before proceed, so the measured round trip covers the whole network exchange.
        long requestTimeMillis = System.currentTimeMillis();
        Response response = chain.proceed(request);
        String timestampStr = response.header("timestamp");
        // A missing, non-numeric or non-positive header leaves the stored offset untouched.
        if (timestampStr != null) {
            long stampMillis = 0;
            try {
                stampMillis = Long.parseLong(timestampStr);
            } catch (NumberFormatException e) {
                stampMillis = 0;
            }
            if (stampMillis > 0) {
                long responseTimeMillis = System.currentTimeMillis();
                // The server stamp is assumed to fall halfway through the round trip. E.g. sent at
                // 1000, received at 1200, stamp 5000: estimate 5100, offset 5100 - 1200 = 3900.
                long timestampMillis = stampMillis + (responseTimeMillis - requestTimeMillis) / 2;
                HttpMethods.getInstance().setServerDeltaTime(timestampMillis - responseTimeMillis);
            }
        }
        return response;
    }
}
