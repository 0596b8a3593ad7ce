/*
 * Pairs one moment detail with its like list and a flag telling whether the moment is the viewer's
 * own; setters store the references as passed, with no checks.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeListBean;

public class WorldContentFindBean {
    /**
     * Defaults to false, so a bean never given setSelf reads as not own.
     */
    private boolean isSelf;
    private DetailBean moment;
    private LikeListBean likeList;

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public DetailBean getMoment() {
        return moment;
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }

    public LikeListBean getLikeList() {
        return likeList;
    }

    public void setLikeList(LikeListBean likeList) {
        this.likeList = likeList;
    }
}
