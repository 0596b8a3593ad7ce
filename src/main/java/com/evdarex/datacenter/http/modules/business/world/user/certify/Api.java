/*
 * Wraps the certification requests: overall certification info, then a real-person flow made up of
 * base-info submission, fetching a video auth code, and a final submission. The two reads send an
 * empty parameter map, while the two submissions serialize a bean with Gson into a JSON body and
 * return an Optional-wrapped result through buildOptional. The methods are static and hold no
 * state, and nothing in this class makes one step run before another.
 */
package com.evdarex.datacenter.http.modules.business.world.user.certify;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.AuthCodeBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.CertifyInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.SubmitBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.UploadUserInfoBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    private static final String PATH_CERTIFY_INFO = "/api/user/certify/info";
    private static final String PATH_REAL_PERSON_INFO = "/api/user/real_person/info";
    private static final String PATH_REAL_PERSON_COMPLETE = "/api/user/real_person/complete";
    private static final String PATH_REAL_PERSON_AUTH_CODE = "/api/user/real_person/auth_code";
    private static final String PATH_REAL_PERSON_SUBMIT = "/api/user/real_person/submit";

    /**
     * The empty map still goes through params, so this request is built the same way as the
     * parameterised ones.
     */
    public static Single<CertifyInfoBean> getCertifyInfo() {
        HashMap<String, Object> args = new HashMap<>();
        return HttpBuilder
                .newInstance()
                .url(PATH_CERTIFY_INFO)
                .params(args)
                .build(CertifyInfoBean.class);
    }

    //--信息认证

    public static Single<InfoBean> getRealPersonCertifyInfo() {
        HashMap<String, Object> args = new HashMap<>();
        return HttpBuilder
                .newInstance()
                .url(PATH_REAL_PERSON_INFO)
                .params(args)
                .build(InfoBean.class);
    }

    /**
     * The arguments are copied onto an UploadUserInfoBean, which is sent as the JSON body instead
     * of form params.
     */
    public static Single<Optional<CompleteBean>> submitRealPersonCertifyBaseInfo(long birthday, String education, String annualIncome, String job, String honor) {
        HashMap<String, Object> args = new HashMap<>();

        UploadUserInfoBean uploadUserInfoBean = new UploadUserInfoBean();
        uploadUserInfoBean.setBirthday(birthday);
        uploadUserInfoBean.setAnnualIncome(annualIncome);
        uploadUserInfoBean.setEducation(education);
        uploadUserInfoBean.setJob(job);
        // honor is copied only when TextUtils.isEmpty reports it neither null nor empty; otherwise
        // the bean's honor stays as constructed.
        if (!TextUtils.isEmpty(honor)) {
            uploadUserInfoBean.setHonor(honor);
        }

        return HttpBuilder
                .newInstance()
                .url(PATH_REAL_PERSON_COMPLETE)
                .jsonParams(new Gson().toJson(uploadUserInfoBean))
                .buildOptional(CompleteBean.class);
    }

    //--视频认证

    public static Single<AuthCodeBean> getRealPersonCertifyVideoAuthCode() {
        // Sends an empty parameter map, and the decoded AuthCodeBean is returned unchanged.
        HashMap<String, Object> args = new HashMap<>();
        return HttpBuilder
                .newInstance()
                .url(PATH_REAL_PERSON_AUTH_CODE)
                .params(args)
                .build(AuthCodeBean.class);
    }

    /**
     * The caller fills uploadBean, and it is serialized as is into the JSON body, with no field
     * checks in this method.
     */
    public static Single<Optional<SubmitBean>> submitRealPersonCertify(UploadBean uploadBean) {
        return HttpBuilder
                .newInstance()
                .url(PATH_REAL_PERSON_SUBMIT)
                .jsonParams(new Gson().toJson(uploadBean))
                .buildOptional(SubmitBean.class);
    }
}
