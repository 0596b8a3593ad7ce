/*
 * Holds an array of GroupBean entries, each with a result code, ids, name and picture, convertible
 * into a TIMGroup.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

public class InfosBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

    /**
     * Same shape as InfoByImIdBean.GroupBean but a separate type, so the two cannot be assigned to
     * each other.
     */
    public static class GroupBean {
        private int code;  // 0 when the group was found
        private long groupId;
        private String hxGroupId;
        private String groupName;
        private String groupPic;

        public int getCode() {
            return code;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getHxGroupId() {
            return hxGroupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getGroupPic() {
            return groupPic;
        }

        /**
         * Does not check code first, so a not-found entry still produces a TIMGroup with default
         * values.
         */
        public TIMGroup toTIMGroup() {
            return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
        }
    }
}
