/*
 * Describes a system notification about a comment on interactive content. The payload is a nested
 * Data bean of plain fields that are read and written only through accessors.
 */
package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-互动评论
 */
public class SystemInteractiveCommentNotify extends BaseNotify<SystemInteractiveCommentNotify.Data> {
    /**
     * Payload bean with no constructor logic, so both long ids read as 0 and the user as null
     * until their setters are called.
     */
    public static class Data {
        /** 用户 */
        private TUser user;
        /** 评论id */
        private long commentId;
        /** 互动id */
        private long contentId;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getCommentId() {
            return commentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public long getContentId() {
            return contentId;
        }
    }
}
