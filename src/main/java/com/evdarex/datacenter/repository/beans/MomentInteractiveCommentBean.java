package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

/**
 * Interaction entry: someone commented on a moment.
 */
public class MomentInteractiveCommentBean extends MomentInteractiveBaseBean {
    private DetailBean moment;
    /**
     * Written with its full package because the moment DetailBean already holds the simple name.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment;

    public MomentInteractiveCommentBean() {
        super(1);
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }

    public DetailBean getMoment() {
        return moment;
    }

    public void setComment(com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment) {
        this.comment = comment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean getComment() {
        return comment;
    }
}
