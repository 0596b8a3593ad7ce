/*
 * Wraps the signed-in user's own account endpoints: profile fetch, invite code, phone binding and
 * change, profile edits, third-party binding, account name, password set and change, and phone
 * verification. Each method other than userInfo builds a parameter map from its arguments, then
 * creates a new HttpBuilder with a fixed path and ends in either build or buildOptional. userInfo
 * and verifyPhone use build and yield the bean directly, while the other eight use buildOptional
 * and yield the bean wrapped in Optional. The class holds only constant paths and keeps no state
 * between calls, so the methods can be called in any order.
 */
package com.evdarex.datacenter.http.modules.base.user.mine;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindInviteCodeBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.ChangePhoneBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.SetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateAccountBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdatePasswordBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UpdateUserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api {

    private static final String PATH_USER_INFO = "/api/user/mine/userInfo";//我的信息
    private static final String PATH_BIND_INVITE_CODE = "/api/user/mine/bindInviteCode";//绑定邀请码
    private static final String PATH_BIND_PHONE = "/api/user/mine/bindPhone";//绑定手机 已登陆
    private static final String PATH_CHANGE_PHONE = "/api/user/mine/changePhone";//更换手机号
    private static final String PATH_UPDATE_USER_INFO = "/api/user/mine/updateUserInfo";//更新个人信息
    private static final String PATH_BIND_TRIPARTITE = "/api/user/mine/bindTripartite";//绑定三方用户
    private static final String PATH_UPDATE_ACCOUNT = "/api/user/mine/updateAccount";//更新账号
    private static final String PATH_SET_PASSWORD = "/api/user/mine/setPassword";//设置密码
    private static final String PATH_UPDATE_PASSWORD = "/api/user/mine/updatePassword";//修改密码
    private static final String PATH_VERIFY_PHONE = "/api/user/mine/verifyPhone";//验证手机号

    /**
     * 我的信息
     */
    public static Single<UserInfoBean> userInfo() {
        // No parameters are sent, and the response is read as UserInfoBean, whose conversion
        // methods split it into a local user record and self info.
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .build(UserInfoBean.class);
    }

    /**
     * 绑定邀请码
     * @param inviteCode 邀请码
     */
    public static Single<Optional<BindInviteCodeBean>> bindInviteCode(String inviteCode) {
        // inviteCode is put even when it is null or empty, because no check is made before the
        // request.
        Map<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        return HttpBuilder.newInstance()
                .url(PATH_BIND_INVITE_CODE)
                .params(params)
                .buildOptional(BindInviteCodeBean.class);
    }

    /**
     * 绑定手机
     * @param phone 电话号码
     * @param code 验证码
     */
    public static Single<Optional<BindPhoneBean>> bindPhone(String phone, String code) {
        // Both phone and code are put unconditionally and nothing here checks them for null or
        // format; the same holds for changePhone and verifyPhone.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        return HttpBuilder.newInstance()
                .url(PATH_BIND_PHONE)
                .params(params)
                .buildOptional(BindPhoneBean.class);
    }

    /**
     * 切换手机号
     * @param phone 电话号码
     * @param code 验证码
     * @param token 令牌
     */
    public static Single<Optional<ChangePhoneBean>> changePhone(String phone, String code, String token) {
        // token is sent alongside phone and code, and this method does not obtain it, so the
        // caller must supply one it already holds.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("token", token);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_PHONE)
                .params(params)
                .buildOptional(ChangePhoneBean.class);
    }

    /**
     * 更新用户信息
     * @param nickName 昵称
     * @param portrait 头像
     * @param gender 性别
     * @param sign 签名
     * @param region 地区
     * @param birthday 生日
     * @param job 用户职业
     * @param star 星座，0：金牛座（4.20~5.20）；1：双子座（5.21~6.21）；2：巨蟹座（6.22~7.22）；3：狮子座（7.23~8.22）；4：处女座（8.23~9.22）；
     *             5：天称座（9.23~10.22）；6：天蝎座（10.23~11.21）；7：射手座（11.22~12.20）；8：魔蝎座（12.21~1.19）；9：水瓶座（1.20~2.19）；
     *             10：双鱼座（2.20~3.20）；11：白羊座（3.21~4.19）
     */
    public static Single<Optional<UpdateUserInfoBean>> updateUserInfo(String nickName, String portrait, Integer gender, String sign,
                                       String region, Long birthday, String job, Integer star) {
        // Only the fields the caller supplies are sent, so a call that changes just gender sends
        // just that key. nickName, portrait and region are dropped when null or empty, but sign
        // and job are dropped only when null, so an empty string for those two is still sent.
        // Example: updateUserInfo("", null, 1, "", null, null, null, null) yields a map holding
        // only gender=1 and sign="".
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        // The boxed types let null skip the key, while 0 is a real value and is sent as is.
        if (gender != null) {
            params.put("gender", gender);
        }
        if (sign != null) {
            params.put("sign", sign);
        }
        if (!TextUtils.isEmpty(region)) {
            params.put("region", region);
        }
        if (birthday != null) {
            params.put("birthday", birthday);
        }
        if (job != null) {
            params.put("job", job);
        }
        if (star != null) {
            params.put("star", star);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_USER_INFO)
                .params(params)
                .buildOptional(UpdateUserInfoBean.class);
    }

    /**
     * 绑定第三方用户
     * @param thirdType 第三方类型，0：微信；1：QQ；2：微博
     * @param thirdId 第三方用户ID
     * @param openId openId
     */
    public static Single<Optional<BindTripartiteBean>> bindTripartite(Integer thirdType, String thirdId, String openId) {
        // thirdType and thirdId are put even when null; openId is the only optional key and is
        // left out when null.
        Map<String, Object> params = new HashMap<>();
        params.put("thirdType", thirdType);
        params.put("thirdId", thirdId);
        if (openId != null) {
            params.put("openId", openId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BIND_TRIPARTITE)
                .params(params).buildOptional(BindTripartiteBean.class);
    }

    /**
     * 设置账号
     * @param account 账号
     */
    public static Single<Optional<UpdateAccountBean>> updateAccount(String account) {
        Map<String, Object> params = new HashMap<>();
        // account is put unconditionally, null included.
        params.put("account", account);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_ACCOUNT)
                .params(params).buildOptional(UpdateAccountBean.class);
    }

    /**
     * 设置密码
     * @param password 密码
     */
    public static Single<Optional<SetPasswordBean>> setPassword(String password) {
        Map<String, Object> params = new HashMap<>();
        // The password is sent as given, with no length or content check here.
        params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_SET_PASSWORD)
                .params(params).buildOptional(SetPasswordBean.class);
    }

    public static Single<Optional<UpdatePasswordBean>> updatePassword(String oldPassword, String newPassword) {
        // Both the current and the replacement password go in one request, and nothing here
        // compares the two or checks that they differ.
        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_PASSWORD)
                .params(params).buildOptional(UpdatePasswordBean.class);
    }

    /**
     * 验证手机验证码
     * @param phone 电话号码
     * @param code 验证码
     */
    public static Single<VerifyPhoneBean> verifyPhone(String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // Unlike the binding and update calls, this one uses build, so the result is the
        // VerifyPhoneBean itself rather than an Optional.
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_PHONE)
                .params(params).
                build(VerifyPhoneBean.class);
    }

}
