/*
 * Describes a system notification about a reply to a comment. Its nested Data payload ties a user
 * to three ids: the content, the reply and the comment it answers.
 */
package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-互动回复评论
 */
public class SystemInteractiveReplyCommentNotify extends BaseNotify<SystemInteractiveReplyCommentNotify.Data> {
    /**
     * Payload bean; each id is a primitive long, so an id that was never set reads back as 0
     * rather than null, and the user reads as null.
     */
    public static class Data {
        /** 用户 */
        private TUser user;
        /** 互动id */
        private long contentId;
        /** 回复id */
        private long replyId;
        /** 评论id */
        private long commentId;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public long getContentId() {
            return contentId;
        }

        public void setReplyId(long replyId) {
            this.replyId = replyId;
        }

        public long getReplyId() {
            return replyId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getCommentId() {
            return commentId;
        }
    }
}
