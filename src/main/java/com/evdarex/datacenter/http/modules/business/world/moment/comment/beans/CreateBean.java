package com.evdarex.datacenter.http.modules.business.world.moment.comment.beans;

/**
 * 发布评论返回
 *
 */
public class CreateBean {
}
