/*
 * Subtype of MomentInteractiveBaseBean that holds a moment id, a comment and a reply, each taken
 * from a different DetailBean class.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

public class MomentInteractiveReplyCommentBean extends MomentInteractiveBaseBean {

    private long momentId;
    private DetailBean comment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;

    public MomentInteractiveReplyCommentBean() {
        // Each instance passes the fixed value 2 to the base constructor, so every object of this
        // class carries the same value there.
        super(2);
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setComment(DetailBean comment) {
        this.comment = comment;
    }

    public DetailBean getComment() {
        return comment;
    }

    public void setReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply) {
        this.reply = reply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply() {
        return reply;
    }
}
