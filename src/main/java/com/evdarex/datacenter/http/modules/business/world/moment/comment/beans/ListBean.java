/*
 * One page of comments from Api.list; its authors are cached through UserInfoProxy before it is
 * emitted.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.comment.beans;

/**
 * 获取评论列表
 *
 */
public class ListBean {
    private DetailBean[] comments;

    public void setComments(DetailBean[] comments) {
        this.comments = comments;
    }

    public DetailBean[] getComments() {
        return comments;
    }
}
