/*
 * Sends the passport requests that register, log in, log out and check tokens for a user. Each
 * method copies its arguments into a new parameter map, leaving out optional ones that are null
 * or, for strings checked with TextUtils.isEmpty, empty. It then passes the map and a fixed path
 * to a new HttpBuilder and returns its Single. Reset password and logout return an
 * Optional-wrapped bean; the rest return the bean directly. The methods keep no state, so their
 * order is left to the caller; logout, token check and robot token send no parameters.
 */
package com.evdarex.datacenter.http.modules.base.user.registerverify;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.IsTokenValidBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.LoginByAccountBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.LoginByDypnsBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.LoginByPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.LoginByPhoneCodeBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.LoginByTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.LogoutBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.RegisterByAccountBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.RegisterByPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.RobotTokenBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api {
    /**
     * Each path below is used by exactly one method in this class.
     */
    private static final String PATH_RESET_PASSWORD = "/api/user/passport/resetPassword";
    private static final String PATH_REGISTER_BY_PHONE = "/api/user/passport/registerByPhone";
    private static final String PATH_REGISTER_BY_ACCOUNT = "/api/user/passport/registerByAccount";
    private static final String PATH_LOGIN_BY_PHONE = "/api/user/passport/loginByPhone";
    private static final String PATH_LOGIN_BY_PHONE_CODE = "/api/user/passport/loginByPhoneCode";
    private static final String PATH_LOGIN_BY_ACCOUNT = "/api/user/passport/loginByAccount";
    private static final String PATH_LOGIN_BY_TRIPARTITE = "/api/user/passport/loginByTripartite";
    private static final String PATH_LOGOUT = "/api/user/passport/logout";
    private static final String PATH_IS_TOKEN_VALID = "/api/user/passport/isTokenValid";
    private static final String PATH_ROBOT_TOKEN = "/api/user/passport/robotToken";
    private static final String PATH_LOGIN_BY_DYPNS = "/api/user/passport/loginByDypns";

    /**
     * Phone, code and password are always put, so a null or empty value is sent rather than
     * skipped.
     */
    public static Single<Optional<ResetPasswordBean>> resetPassword(String phone, String code, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_RESET_PASSWORD)
                .params(params)
                .buildOptional(ResetPasswordBean.class);
    }

    /**
     * The first three arguments are always sent; each optional one is added only when it has
     * content. For example registerByPhone(p, c, pw, "", null, 1, null) sends phone, code,
     * password and registerType=1, since TextUtils.isEmpty skips both "" and null.
     */
    public static Single<RegisterByPhoneBean> registerByPhone(String phone, String code, String password, @Nullable String nickName,
                                                             @Nullable String portrait, @Nullable Integer registerType, @Nullable String inviteCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        // registerType is checked for null only, so 0, which is REGISTER_TYPE_EMPLOYEE in
        // Constants, is still sent.
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_PHONE)
                .params(params)
                .build(RegisterByPhoneBean.class);
    }

    /**
     * Same optional-field rules as registerByPhone, with account in place of phone and no code
     * parameter.
     */
    public static Single<RegisterByAccountBean> registerByAccount(String account, String password, @Nullable String nickName,
                                                                 @Nullable String portrait, @Nullable Integer registerType, @Nullable String inviteCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_BY_ACCOUNT)
                .params(params)
                .build(RegisterByAccountBean.class);
    }

    /**
     * Password login by phone, as against loginByPhoneCode, which sends a code instead; both put
     * their two values unchecked.
     */
    public static Single<LoginByPhoneBean> loginByPhone(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE)
                .params(params)
                .build(LoginByPhoneBean.class);
    }

    public static Single<LoginByPhoneCodeBean> loginByPhoneCode(String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_PHONE_CODE)
                .params(params)
                .build(LoginByPhoneCodeBean.class);
    }

    public static Single<LoginByAccountBean> loginByAccount(String account, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_ACCOUNT)
                .params(params)
                .build(LoginByAccountBean.class);
    }

    /**
     * thirdType is an Integer put without a check, so a null one becomes a null-valued map entry.
     */
    public static Single<LoginByTripartiteBean> loginByTripartite(Integer thirdType, String thirdId, @Nullable Integer registerType, @Nullable String inviteCode, @Nullable String openId) {
        Map<String, Object> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        if (registerType != null) {
            params.put("registerType", registerType);
        }
        if (!TextUtils.isEmpty(inviteCode)) {
            params.put("inviteCode", inviteCode);
        }
        // openId is checked only for null, unlike inviteCode, so an empty openId string is still
        // sent.
        if (openId != null) {
            params.put("openId", openId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_TRIPARTITE)
                .params(params)
                .build(LoginByTripartiteBean.class);
    }

    /**
     * No params call is made, so the builder gets no parameter map here, as in isTokenValid and
     * generateRobotToken.
     */
    public static Single<Optional<LogoutBean>> logout() {
        return HttpBuilder.newInstance()
                .url(PATH_LOGOUT)
                .buildOptional(LogoutBean.class);
    }

    /**
     * Returns the bean directly, unlike logout, so callers read the answer from IsTokenValidBean.
     */
    public static Single<IsTokenValidBean> isTokenValid() {
        return HttpBuilder.newInstance()
                .url(PATH_IS_TOKEN_VALID)
                .build(IsTokenValidBean.class);
    }

    /**
     * Sends a request to the robotToken path with no parameters and returns the parsed
     * RobotTokenBean.
     */
    public static Single<RobotTokenBean> generateRobotToken() {
        return HttpBuilder.newInstance()
                .url(PATH_ROBOT_TOKEN)
                .build(RobotTokenBean.class);
    }

    /**
     * Unlike the other logins, it takes a single token instead of credentials, and the value is
     * put as given, null included.
     */
    public static Single<LoginByDypnsBean> loginByDypns(String loginToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginToken", loginToken);
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_BY_DYPNS)
                .params(params)
                .build(LoginByDypnsBean.class);
    }
}
