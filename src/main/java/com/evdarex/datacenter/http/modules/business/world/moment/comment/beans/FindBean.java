/*
 * Reply of comment find: the requested comments, whose authors Api.find caches before emitting
 * this bean.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.comment.beans;

/**
 * 查询动态评论
 *
 */
public class FindBean {

    private DetailBean[] comments;

    public void setComments(DetailBean[] comments) {
        this.comments = comments;
    }

    public DetailBean[] getComments() {
        return comments;
    }
}
