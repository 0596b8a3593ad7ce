/*
 * Parses a JSON response envelope into an HttpResponseBean of the requested class and returns its
 * data on success. On a failure code it first posts an event on a shared EventBus for several
 * known codes, then throws an ApiException so the Rx chain errors out. HttpBuilder.build uses it
 * when no custom converter is set.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NeedVipEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.utils.EventBusUtil;

import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public class HttpConverter<T> implements Function<String, T>
{
    /**
     * Shared with HttpConverterOptional, so subscribers register on this one bus to hear about
     * failure codes from either converter.
     */
    public static final EventBus EVENT_BUS = EventBusUtil.newInstance();
    private final Class<T> mClass;

    public HttpConverter(Class<T> cls) {
        mClass = cls;
    }

    @Override
    public T apply(String response) throws ApiException
    {
        //noinspection UnstableApiUsage
        Type type = TypeToken.getParameterized(HttpResponseBean.class, mClass).getType();
        // The parameterized type makes Gson decode the data field as mClass rather than as a
        // generic map. Gson returns null for an empty body; malformed JSON throws instead and
        // reaches convertError as code -200.
        HttpResponseBean<T> httpResponseBean = new Gson().fromJson(response, type);
        // A null envelope is reported as code -2 with the format-error text, the same code used
        // for network failures.
        if (httpResponseBean == null) {
            throw new ApiException(-2, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        } else if (httpResponseBean.isSuccess()) {
            // Data is returned as is; if it is null, RxJava's map fails with a
            // NullPointerException, which convertError turns into -200. Responses that may lack
            // data therefore need buildOptional.
            return httpResponseBean.getData();
        } else {
            // Listed codes post their event and then still reach the throw below; other failure
            // codes only throw.
            switch (httpResponseBean.getCode()) {
                case 9:
                    EVENT_BUS.post(new NotEnoughMoneyEvent());
                    break;
                case 10:
                    EVENT_BUS.post(new NeedCertifyEvent());
                    break;
                case 11:
                    EVENT_BUS.post(new NeedUpgradeEvent());
                    break;
                case 13:
                    EVENT_BUS.post(new NeedVipEvent());
                    break;
                case 15:
                    EVENT_BUS.post(new NeedRealPersonEvent());
                    break;
                case 700:
                case 701:
                    EVENT_BUS.post(new TokenInvalidEvent());
                    break;
            }
            // Only codes 1 and 2 keep the server's own message; every other code gets the text
            // getCodeMessage maps it to. E.g. code 10 posts NeedCertifyEvent, then throws
            // ApiException(10, getCodeMessage(10)).
            throw new ApiException(httpResponseBean.getCode(),
                    (httpResponseBean.getCode() == 1 || httpResponseBean.getCode() == 2) ? httpResponseBean.getMessage() : HttpResponseBean.getCodeMessage(httpResponseBean.getCode()));
        }
    }
}
