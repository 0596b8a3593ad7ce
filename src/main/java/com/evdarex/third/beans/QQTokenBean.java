package com.evdarex.third.beans;

/**
 * The ids in the QQ login answer (JSON, read by Gson).
 */
public class QQTokenBean {
    private String openid;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
