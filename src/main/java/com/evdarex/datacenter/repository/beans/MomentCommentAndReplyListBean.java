/*
 * Groups moment comments with their replies: the outer list holds one CommentBean per comment, and
 * each pairs the comment's DetailBean with a list of reply DetailBeans.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.DetailBean;

import java.util.List;

public class MomentCommentAndReplyListBean {

    /**
     * Null until set, so readers must check before iterating.
     */
    private List<CommentBean> comments;

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public static class CommentBean {

        private DetailBean comment;
        /**
         * Fully qualified because the reply DetailBean shares its simple name with the imported
         * comment DetailBean.
         */
        private List<com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.DetailBean> replies;

        public void setComment(DetailBean comment) {
            this.comment = comment;
        }

        public DetailBean getComment() {
            return comment;
        }

        public void setReplies(List<com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.DetailBean> replies) {
            this.replies = replies;
        }

        public List<com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.DetailBean> getReplies() {
            return replies;
        }
    }
}
