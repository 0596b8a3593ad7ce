/*
 * Decodes the reply-creation response, which carries only the new reply's id as a long.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply.beans;

public class CreateBean {
    private long replyId;

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public long getReplyId() {
        return replyId;
    }

}
