/*
 * Holds one reply-to-a-reply interaction on a moment: the moment id, the reply being answered and
 * the new reply, both as DetailBean. It is a plain mutable holder, and every field keeps its
 * default (0 or null) until its setter runs.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;

public class MomentInteractiveReplyReplyBean extends MomentInteractiveBaseBean{
    /** 动态ID */
    private long momentId;
    /** 源回复 */
    private DetailBean srcReply;
    /** 回复 */
    private DetailBean reply;

    public MomentInteractiveReplyReplyBean() {
        // Passes the fixed value 3 to the base constructor for every instance of this class.
        super(3);
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setSrcReply(DetailBean srcReply) {
        this.srcReply = srcReply;
    }

    public DetailBean getSrcReply() {
        return srcReply;
    }

    public void setReply(DetailBean reply) {
        this.reply = reply;
    }

    public DetailBean getReply() {
        return reply;
    }
}
