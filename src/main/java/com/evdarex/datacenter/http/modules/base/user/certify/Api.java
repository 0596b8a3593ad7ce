/*
 * Builds the three certification requests as Singles through HttpBuilder. certify sends the
 * identity type, name, number and chosen way. id sends a metaInfo string with the name and number.
 * verify sends a certifyId and wraps the reply in an Optional.
 */
package com.evdarex.datacenter.http.modules.base.user.certify;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Api
{
    /**
     * CertifyType and CertifyWay are members-free markers with SOURCE retention. They label which
     * int constants belong to each parameter but reject no value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CertifyType{}
    public static final int CERTIFY_TYPE_ID_CARD = 0;//身份证认证

    @Retention(RetentionPolicy.SOURCE)
    public @interface CertifyWay{}
    public static final int CERTIFY_WAY_ALI = 0;//支付宝认证
    public static final int CERTIFY_WAY_WECHAT = 1;//微信认证

    private static final String PATH_CERTIFY = "/api/user/certify";
    private static final String PATH_ID = "/api/user/certify/id";
    private static final String PATH_VERIFY = "/api/user/certify/verify";

    /**
     * The two ints go into the map exactly as given, so any int reaches the server, not only the
     * listed constants.
     */
    public static Single<CertifyBean> certify(@CertifyType int certifyType, String name, String number, @CertifyWay int certifyWay)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("certifyType", certifyType);
        params.put("name", name);
        params.put("number", number);
        params.put("certifyWay", certifyWay);
        return HttpBuilder.newInstance()
                .url(PATH_CERTIFY)
                .params(params)
                .build(CertifyBean.class);
    }

    public static Single<IDBean> id(String metaInfo, String name, String number)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("metaInfo", metaInfo);
        params.put("name", name);
        params.put("number", number);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IDBean.class);
    }

    /**
     * This call uses buildOptional rather than build, so the caller receives the VerifyBean
     * wrapped in an Optional.
     */
    public static Single<Optional<VerifyBean>> verify(String certifyId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }
}
