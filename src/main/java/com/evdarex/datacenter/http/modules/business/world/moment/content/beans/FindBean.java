/*
 * Reply of content find: the requested contents, whose authors Api.find caches before emitting
 * this bean.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

/**
 * 查询动态
 *
 */
public class FindBean {

    private DetailBean[] contents;

    public void setContents(DetailBean[] contents) {
        this.contents = contents;
    }

    public DetailBean[] getContents() {
        return contents;
    }
}
