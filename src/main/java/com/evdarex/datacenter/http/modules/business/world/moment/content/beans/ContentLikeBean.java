package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

/**
 * 动态点赞
 *
 */
public class ContentLikeBean {
}
