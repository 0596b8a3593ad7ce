package com.evdarex.datacenter.http.modules.base.user.registerverify.beans;

/**
 * 退出登录
 */
public class LogoutBean {
}
