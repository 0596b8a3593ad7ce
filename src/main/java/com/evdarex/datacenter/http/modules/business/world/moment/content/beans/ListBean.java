/*
 * One page of a user's contents from Api.list; authors are cached before it is emitted.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

/**
 * 获取某些用户的动态列表
 *
 */
public class ListBean {
    private DetailBean[] contents;

    public void setContents(DetailBean[] contents) {
        this.contents = contents;
    }

    public DetailBean[] getContents() {
        return contents;
    }
}
