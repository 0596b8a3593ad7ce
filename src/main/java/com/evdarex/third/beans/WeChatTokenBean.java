package com.evdarex.third.beans;

/**
 * The ids in WeChat's access_token answer (JSON, read by Gson).
 */
public class WeChatTokenBean {
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
