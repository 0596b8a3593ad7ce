/*
 * Plain mutable holder with no checks or defaults: each getter returns null until its setter has
 * been called, and a setter may be called again to replace a value at any time.
 */
package com.evdarex.third;

/**
 * The app ids and the WeChat secret that Third.init is given.
 */
public class Config {
    private String mWeChatAppId;
    private String mWeChatAppSecret;
    private String mQqAppId;

    public String getWeChatAppId() {
        return mWeChatAppId;
    }

    public void setWeChatAppId(String weChatAppId) {
        mWeChatAppId = weChatAppId;
    }

    public String getWeChatAppSecret() {
        return mWeChatAppSecret;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        mWeChatAppSecret = weChatAppSecret;
    }

    public String getQqAppId() {
        return mQqAppId;
    }

    public void setQqAppId(String qqAppId) {
        mQqAppId = qqAppId;
    }
}
