/*
 * Parses the same response envelope with the same failure handling as HttpConverter, but wraps the
 * data in Optional. A successful response whose data is null then emits a value instead of failing
 * the RxJava chain. HttpBuilder.buildOptional uses it. Failure events go to HttpConverter's static
 * bus, so both converters notify the same subscribers.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NeedVipEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

public final class HttpConverterOptional<T> implements Function<String, Optional<T>>
{
    private final Class<T> mClass;

    public HttpConverterOptional(Class<T> cls) {
        mClass = cls;
    }

    @Override
    public Optional<T> apply(String response) throws ApiException
    {
        //noinspection UnstableApiUsage
        Type type = TypeToken.getParameterized(HttpResponseBean.class, mClass).getType();
        // The envelope type is built around mClass, as in HttpConverter, so data decodes to T;
        // malformed JSON throws and ends up as code -200 in convertError.
        HttpResponseBean<T> httpResponseBean = new Gson().fromJson(response, type);
        // An empty body decodes to null and becomes code -2 with the format-error text.
        if (httpResponseBean == null) {
            throw new ApiException(-2, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        } else if (httpResponseBean.isSuccess()) {
            // A null data field gives an empty Optional, so subscribers check for presence instead
            // of getting an error.
            return Optional.ofNullable(httpResponseBean.getData());
        } else {
            // Event posting matches HttpConverter code for code; the event is sent before the
            // exception is thrown.
            switch (httpResponseBean.getCode()) {
                case 9:
                    HttpConverter.EVENT_BUS.post(new NotEnoughMoneyEvent());
                    break;
                case 10:
                    HttpConverter.EVENT_BUS.post(new NeedCertifyEvent());
                    break;
                case 11:
                    HttpConverter.EVENT_BUS.post(new NeedUpgradeEvent());
                    break;
                case 13:
                    HttpConverter.EVENT_BUS.post(new NeedVipEvent());
                    break;
                case 15:
                    HttpConverter.EVENT_BUS.post(new NeedRealPersonEvent());
                    break;
                case 700:
                case 701:
                    HttpConverter.EVENT_BUS.post(new TokenInvalidEvent());
                    break;
            }
            // Codes 1 and 2 carry the server message; any other code uses the text from
            // getCodeMessage.
            throw new ApiException(httpResponseBean.getCode(),
                    (httpResponseBean.getCode() == 1 || httpResponseBean.getCode() == 2) ? httpResponseBean.getMessage() : HttpResponseBean.getCodeMessage(httpResponseBean.getCode()));
        }
    }
}
