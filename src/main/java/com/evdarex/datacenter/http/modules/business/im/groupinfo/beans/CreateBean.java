/*
 * Holds a group's numeric id, hx id, name and picture, and turns them into a TIMGroup entity on
 * demand.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

public class CreateBean {
    private long groupId;
    private String hxGroupId;
    private String groupName;
    private String groupPic;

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
     * Passes the fields in the order groupId, hxGroupId, groupName, groupPic; both String pairs
     * share a type, so a swap would still compile.
     */
    public TIMGroup toTIMGroup() {
        return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
    }
}
