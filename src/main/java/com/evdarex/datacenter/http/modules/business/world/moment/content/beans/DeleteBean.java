package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

/**
 * 删除动态
 *
 */
public class DeleteBean {
}
