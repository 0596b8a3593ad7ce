/*
 * Holds the result of looking up replies by id. find walks the replies array to cache each reply's
 * author.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply.beans;

public class FindBean {
    private DetailBean[] replies;

    public void setReplies(DetailBean[] replies) {
        this.replies = replies;
    }

    public DetailBean[] getReplies() {
        return replies;
    }

}
