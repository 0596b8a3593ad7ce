/*
 * Static request builders for the base service endpoints, each returning an RxJava Single typed to
 * a response bean. Each method starts a new HttpBuilder, sets one of the path constants, attaches
 * a fresh HashMap of parameters when the endpoint takes any, and ends with build for the bean
 * class. activate alone ends with buildOptional, so its result arrives wrapped in Optional. No
 * state is kept between calls, so the methods may be called in any order.
 */
package com.evdarex.datacenter.http.modules.base.base.common;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class Api {
    private static final String PATH_CONFIG = "/api/base/config";
    private static final String PATH_UPLOAD_URL = "/api/base/uploadUrl";
    private static final String PATH_CAPTCHA = "/api/base/captcha";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_BANNERS = "/api/base/banners";
    private static final String PATH_ACTIVATE = "/api/base/activate";

    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * Both values go into the map as given, with no emptiness check, unlike getVerify; a null
     * argument is stored as a null value, since HashMap accepts nulls.
     */
    public static Single<UploadUrlBean> getUploadUrl(String file, String contentType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("contentType", contentType);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD_URL)
                .params(params)
                .build(UploadUrlBean.class);
    }

    public static Single<CaptchaBean> getCaptcha() {
        return HttpBuilder.newInstance()
                .url(PATH_CAPTCHA)
                .build(CaptchaBean.class);
    }

    /**
     * The phone is always sent, while each captcha field is added only when TextUtils.isEmpty
     * finds it neither null nor zero-length. For example, getVerify(phone, "", null) sends a map
     * holding only phone, and a call with both captcha values set sends all three keys.
     */
    public static Single<VerifyBean> getVerify(String phone, String captchaId, String captchaCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        if(!TextUtils.isEmpty(captchaId)) {
            params.put("captchaId", captchaId);
        }
        if(!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }

    /**
     * The int is autoboxed to Integer under the key type; the annotation does not restrict values
     * at runtime.
     */
    public static Single<BannersBean> banners(@BannerType int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_BANNERS)
                .params(params)
                .build(BannersBean.class);
    }

    /**
     * Callers get Optional<ActivateBean> rather than the bean itself and must unwrap it.
     */
    public static Single<Optional<ActivateBean>> activate() {
        return HttpBuilder.newInstance()
                .url(PATH_ACTIVATE)
                .buildOptional(ActivateBean.class);
    }

    /**
     * Source-retention IntDef: lint checks that arguments to banners come from these two
     * constants, but the compiled code accepts any int.
     */
    @IntDef({BANNER_TYPE_HOME, BANNER_TYPE_FIND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerType {}
    public static final int BANNER_TYPE_HOME = 0;
    public static final int BANNER_TYPE_FIND = 1;

}
