/*
 * Describes a system notification that someone liked a moment, with a nested Data payload holding
 * the user and the content id.
 */
package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-互动点赞动态
 */
public class SystemInteractiveLikeMomentNotify extends BaseNotify<SystemInteractiveLikeMomentNotify.Data> {
    /**
     * Payload bean; contentId stays 0 and user stays null until set.
     */
    public static class Data {
        /** 用户 */
        private TUser user;
        /** 互动id */
        private long contentId;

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
    }
}
