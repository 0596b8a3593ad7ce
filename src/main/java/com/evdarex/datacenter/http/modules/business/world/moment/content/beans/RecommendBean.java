/*
 * One page of recommended contents from Api.recommend; authors are cached before it is emitted.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

/**
 * 获取推荐动态列表
 *
 */
public class RecommendBean {

    private DetailBean[] contents;

    public void setContents(DetailBean[] contents) {
        this.contents = contents;
    }

    public DetailBean[] getContents() {
        return contents;
    }
}
