/*
 * Holds groups as an id plus optional info, where that info carries only the owning TUser, three
 * levels down.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SimpleInfosBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long groupId;
        private InfoBean info;  // null when the group has no info

        public long getGroupId() {
            return groupId;
        }

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private TUser owner;

            /**
             * Reachable only through getInfo, which can be null, so callers need a null check
             * before calling getOwner.
             */
            public TUser getOwner() {
                return owner;
            }
        }
    }
}
