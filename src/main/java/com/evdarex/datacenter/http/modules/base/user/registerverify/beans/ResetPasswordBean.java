package com.evdarex.datacenter.http.modules.base.user.registerverify.beans;

/**
 * 重置密码（忘记密码）
 */
public class ResetPasswordBean {
}
