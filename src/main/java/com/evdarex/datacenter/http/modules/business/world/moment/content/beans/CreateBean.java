/*
 * Reply of content creation: holds the id assigned to newly created content, read via
 * getContentId.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

/**
 * 发表动态
 *
 */
public class CreateBean {

    private long contentId;

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getContentId() {
        return contentId;
    }
//    contentId: 动态 ID
}
