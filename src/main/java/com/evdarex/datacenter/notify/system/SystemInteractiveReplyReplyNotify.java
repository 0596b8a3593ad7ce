/*
 * Describes a system notification about a reply to another reply. Its nested Data payload holds
 * the user, the content id, the new reply's id and, in srcReplyId, the id of the reply being
 * answered.
 */
package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-互动回复回复
 */
public class SystemInteractiveReplyReplyNotify extends BaseNotify<SystemInteractiveReplyReplyNotify.Data> {
    /**
     * Payload bean; unset ids read as 0 and an unset user as null, since nothing fills them
     * besides the setters.
     */
    public static class Data {
        /** 用户 */
        private TUser user;
        /** 互动id */
        private long contentId;
        /** 回复id */
        private long replyId;
        /** 被回复id */
        private long srcReplyId;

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

        public void setSrcReplyId(long srcReplyId) {
            this.srcReplyId = srcReplyId;
        }

        public long getSrcReplyId() {
            return srcReplyId;
        }
    }
}
