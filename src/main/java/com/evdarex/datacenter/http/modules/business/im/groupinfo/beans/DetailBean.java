/*
 * Holds the details of one chat group as plain fields, with a setter and getter for each, plus int
 * constants for media kinds and for a member's role. It can turn itself into a TIMGroup entity.
 * Nothing links the fields to each other: memberNum is not derived from memberIds, and ownerId and
 * managerIds are never checked against the member list.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailBean {

    /**
     * SOURCE retention means the compiler drops this annotation, so it has no effect at runtime;
     * as declared it has no members and does not by itself limit which ints a field may hold.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 群聊成员角色
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position {
    }

    /**
     * 图片
     */
    public static final int IMAGE = 0;
    /**
     * 视频
     */
    public static final int VIDEO = 1;
    /**
     * 未知
     */
    public static final int POSITION_UNKNOWN = 0;
    /**
     * 成员
     */
    public static final int POSITION_MEMBER = 1;
    /**
     * 管理员
     */
    public static final int POSITION_MANAGER = 2;
    /**
     * 群主
     */
    public static final int POSITION_OWNER = 3;

    /**
     * A primitive long, so a bean whose setter was never called reports 0 rather than null; the
     * same holds for memberNum, ownerId and the three boolean flags.
     */
    private long groupId;
    private String hxGroupId;
    private String groupName;
    private String groupPic;
    /**
     * The array setter and getter pass the same array reference through, so a caller that edits
     * the array it passed in or got back also changes this bean; managerIds works the same way.
     */
    private long[] memberIds;
    /**
     * Set on its own and never checked against memberIds.length, so a bean can hold 3 here and 5
     * ids in memberIds.
     */
    private int memberNum;
    private long ownerId;
    private long[] managerIds;
    private String groupNotice; // 群公告
    /**
     * Boxed Long, unlike the primitive ids, so this and noticeUserId can be null when no value was
     * set, for example alongside a null groupNotice.
     */
    private Long noticeTime; // 群公告设置时间
    private Long noticeUserId; // 群公告设置用户ID
    private boolean quietAll; // 全员禁言
    private boolean privilegeOpen; // 分级管理
    private boolean privateMode; // 隐身模式
    private String desc;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public String getGroupPic() {
        return groupPic;
    }

    public void setMemberIds(long[] memberIds) {
        this.memberIds = memberIds;
    }

    public long[] getMemberIds() {
        return memberIds;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setManagerIds(long[] managerIds) {
        this.managerIds = managerIds;
    }

    public long[] getManagerIds() {
        return managerIds;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setNoticeTime(Long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public Long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeUserId(Long noticeUserId) {
        this.noticeUserId = noticeUserId;
    }

    public Long getNoticeUserId() {
        return noticeUserId;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public boolean getQuietAll() {
        return quietAll;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public boolean getPrivilegeOpen() {
        return privilegeOpen;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean getPrivateMode() {
        return privateMode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Builds a new entity on each call from only the id, hxGroupId, name and picture; members,
     * managers, notice fields, flags and desc are not carried over.
     */
    public TIMGroup toTIMGroup() {
        return new TIMGroup(this.groupId, this.hxGroupId, this.groupName, this.groupPic);
    }

}
