/*
 * Receives the WeChat SDK's callback after an authorization request, turns the response into a
 * success or failure for the login listener held by the Third singleton, and then closes. onCreate
 * and onNewIntent both pass the launching intent to the SDK handler, which calls back onReq or
 * onResp here. For a successful auth response whose state matches the stored one, the one-time
 * code is exchanged for an access token over HTTP on an IO thread. The reply is parsed with Gson
 * into a WeChatTokenBean and delivered on the main thread. Every other outcome goes to the
 * listener's failure callback with a localized message.
 */
package com.evlaren.eighthdayaweek.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evdarex.third.Config;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.third.http.HttpMethods;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录回调界面
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this activity as the handler makes the SDK dispatch the decoded request or
        // response to onReq or onResp below.
        Third.getInstance().getWeChatApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 什么都不用做
        finish(); // 结束Activity退出
    }

    @Override
    public void onResp(BaseResp baseResp) {
        /**
         * BaseReq：
         *
         * int getType();获取请求类型：
         * ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX：微信向第三方发送请求；
         * ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX：微信向第三方发送展示请求。
         * boolean checkArgs();检查请求的参数是否合法：long transaction、int supportVersion、
         * PackageManager packageManager、String appPackage
         * void toBundle(Bundle bundle);将对象转换为Bundle
         * void fromBundle(Bundle bundle);将Bundle中的参数填充到当前的对象中
         *
         * BaseResp：
         *
         * String errStr;错误提示字符串；
         * String transaction;请求的唯一标识；
         * int errCode;返回码：
         *  ERR_OK = 0(用户同意)
         *  ERR_AUTH_DENIED = -4（用户拒绝授权）
         *  ERR_USER_CANCEL = -2（用户取消）
         *  ERR_UNSUPPORT = -5（微信不支持）
         *  ERR_COMM = -1（错误）
         * int getType();返回对应请求的类型
         * void toBundle(Bundle bundle);把对象转为Bundle类型
         * void fromBundle(Bundle bundle);把Bundle中的参数转换为相应的对象
         */
        String result = null;
        // Maps the SDK error code to a user-facing string, but only the non-OK branch below uses
        // it. Codes not listed, such as ERR_COMM (-1), fall to the default "unknown" message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 发送被拒绝
                result = getString(R.string.third_login_deny);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                result = getString(R.string.third_login_cancel);
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 发送成功
                result = getString(R.string.third_login_success);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = getString(R.string.third_login_unsupported);
                break;
            default:
                // 发送返回
                result = getString(R.string.third_login_unknown);
                break;
        }

        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // A successful response of any other type reaches neither listener callback, though
            // the activity still finishes.
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp authResp = (SendAuth.Resp)baseResp;
                // The state echoed back must equal the one Third kept for this login, otherwise it
                // is reported as a verification failure. equals is called on the stored value, so
                // getWeChatLoginState() must not return null here.
                if (Third.getInstance().getWeChatLoginState().equals(authResp.state)) {
                    // 验证通过获取授权成功的code
                    String code = authResp.code;
                    Config config = Third.getInstance().getConfig();
                    // Form parameters for the authorization-code grant: the app id and secret from
                    // Config plus the code just received.
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("appid", config.getWeChatAppId());
                    maps.put("secret", config.getWeChatAppSecret());
                    maps.put("code", code);
                    maps.put("grant_type", "authorization_code");
                    // 用授权code换取访问令牌并解析
                    HttpMethods.getInstance().getApi()
                            .post("https://api.weixin.qq.com/sns/oauth2/access_token", maps)
                            .map(json -> new Gson().fromJson(json, WeChatTokenBean.class))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onLoginSuccess,
                                    throwable -> onLoginFailed(getString(R.string.third_login_access_token_failed)));
                } else {
                    onLoginFailed(getString(R.string.third_login_verify_state_failed));
                }
            }
        } else {
            onLoginFailed(result);
        }
        // Runs right after the request is subscribed, not after it completes, so the token result
        // arrives while the activity is already finishing.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the latest launch when the activity instance is
        // reused.
        setIntent(intent);
        Third.getInstance().getWeChatApi().handleIntent(intent, this);
    }

    /**
     * 登录成功
     *
     * @param weChatTokenBean weChatTokenBean
     */
    private void onLoginSuccess(WeChatTokenBean weChatTokenBean) {
        Third.WeChatLoginListener listener = Third.getInstance().getWeChatLoginListener();
        // With no listener registered, the result is dropped without notice.
        if (listener == null) return;
        listener.onSuccess(weChatTokenBean);
    }

    /**
     * 登录失败
     */
    private void onLoginFailed(String errorMsg) {
        Third.WeChatLoginListener listener = Third.getInstance().getWeChatLoginListener();
        if (listener == null) return;
        // Every failure path passes the same code 1. Only the message tells deny, cancel,
        // unsupported, unknown, state and token failures apart.
        listener.onFailed(1, errorMsg);
    }

}
