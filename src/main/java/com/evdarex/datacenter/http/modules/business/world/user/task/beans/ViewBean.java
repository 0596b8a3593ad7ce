package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

/**
 * Holds no fields, so parsing a response into it keeps nothing from the body.
 */
public class ViewBean {
    // 完全没有字段
}
