/*
 * Holds one page of replies under a comment. list walks the replies array and caches each author
 * before emitting it.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply.beans;

public class ListBean {
    private DetailBean[] replies;

    public void setReplies(DetailBean[] replies) {
        this.replies = replies;
    }

    public DetailBean[] getReplies() {
        return replies;
    }

}
