/*
 * Mutable record of a group: a numeric group id, a separate string IM id, a display name and an
 * avatar reference. The static factory builds a minimal group from the numeric id alone, deriving
 * the IM id through IDConverterUtil so the two ids stay linked. All other fields are set through
 * setters or the full constructor, and toString prints every field for logging.
 */
package com.evdarex.datacenter.db.entity;

import com.evdarex.datacenter.utils.IDConverterUtil;

public class TIMGroup {
    private long groupId;
    private String imId;
    private String groupName;
    private String groupAvatar;

    /**
     * Placeholder group: the IM id comes from IDConverterUtil.getIMIdByServerId(id), the name is
     * an empty string rather than null, and the avatar stays null until set.
     */
    public static TIMGroup newInstance(long id) {
        return new TIMGroup(id, IDConverterUtil.getIMIdByServerId(id), "", null);
    }

    public TIMGroup() {
    }

    public TIMGroup(long groupId, String imId, String groupName, String groupAvatar) {
        this.groupId = groupId;
        this.imId = imId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }


    /**
     * Every value is wrapped in single quotes, including the numeric groupId.
     */
    @Override
    public String toString() {
        return "TIMGroup{" +
                "groupId='" + groupId + '\'' +
                ", imId='" + imId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                '}';
    }
}
