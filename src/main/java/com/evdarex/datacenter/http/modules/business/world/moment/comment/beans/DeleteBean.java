package com.evdarex.datacenter.http.modules.business.world.moment.comment.beans;

/**
 * 删除评论
 *
 */
public class DeleteBean {
}
