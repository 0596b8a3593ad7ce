/*
 * Like entry of the interaction list, adding the liked moment's DetailBean to the id, user and
 * time shared through its base.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

/**
 * Interaction entry: someone liked a moment.
 */
public class MomentInteractiveLikeMomentBean extends MomentInteractiveBaseBean {
    private DetailBean moment;

    public MomentInteractiveLikeMomentBean() {
        // Passes 0, the type the base class assigns to a moment like.
        super(0);
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }

    public DetailBean getMoment() {
        return moment;
    }
}
