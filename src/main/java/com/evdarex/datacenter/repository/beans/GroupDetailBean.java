/*
 * Bundles one group's details: identity, name and picture, members with owner and manager ids, a
 * notice with its time and user, mode flags and a description, plus a nested packet record and a
 * nested task record. Only the nested TaskInfoBean implements Parcelable; the outer class and
 * RedPacketDetailBean are plain holders whose setters store values as given.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * 俱乐部群信息
 */
public class GroupDetailBean {

    private long groupId;
    private String imId;
    private String groupName;
    private String groupPic;
    private List<TUser> members;
    /**
     * Kept separate from members, so setting one does not update the other and the count need not
     * equal members.size().
     */
    private int memberNum;
    private TUser owner;
    /**
     * The setter stores the caller's array and the getter returns that same array, so changes made
     * to it from either side change the bean's contents.
     */
    private long[] managerIds;
    private String groupNotice;
    /**
     * A boxed Long, unlike the primitive fields, so it stays null when no value is set instead of
     * defaulting to 0.
     */
    private Long noticeTime;
    private TUser noticeUser;
    /**
     * This flag and the two below default to false when never set.
     */
    private boolean quietAll;
    private boolean privilegeOpen;
    private boolean privateMode;
    private String desc;
    private RedPacketDetailBean packet;
    /**
     * Resolves to the nested GroupDetailBean.TaskInfoBean below, which is Parcelable, because this
     * file imports no other TaskInfoBean.
     */
    private TaskInfoBean task;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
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

    public void setMembers(List<TUser> members) {
        this.members = members;
    }

    public List<TUser> getMembers() {
        return members;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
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

    public void setNoticeUser(TUser noticeUser) {
        this.noticeUser = noticeUser;
    }

    public TUser getNoticeUser() {
        return noticeUser;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public boolean isQuietAll() {
        return quietAll;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public boolean isPrivilegeOpen() {
        return privilegeOpen;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPacket(RedPacketDetailBean packet) {
        this.packet = packet;
    }

    public RedPacketDetailBean getPacket() {
        return packet;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    /**
     * Describes a packet through the gift's id, name, icon and effect strings, a gift count, a
     * separate num count, a send time and a double reward, with its own desc; unlike TaskInfoBean
     * it has no Parcel support.
     */
    public static class RedPacketDetailBean {
        private long giftId;
        private String giftName;
        private String giftIcon;
        private String giftEffect;
        private int giftNum;
        private int num;
        /**
         * Kept as a String and never parsed here, so its format is whatever the caller supplies.
         */
        private String sendTime;
        /**
         * Held as a double, so fractional rewards keep their fraction, though some decimal amounts
         * are not stored exactly.
         */
        private double reward;

        private String desc;

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public void setGiftEffect(String giftEffect) {
            this.giftEffect = giftEffect;
        }

        public String getGiftEffect() {
            return giftEffect;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }

        public double getReward() {
            return reward;
        }


        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * Parcelable so a task can be passed between Android components; writeToParcel and the
     * protected Parcel constructor handle the same three fields in the same order: arrangeType,
     * type, content.
     */
    public static class TaskInfoBean implements Parcelable {
        private int arrangeType;
        /**
         * A boxed Integer, so a missing type stays null, while arrangeType, a primitive int,
         * defaults to 0.
         */
        private Integer type;
        private String content;

        public TaskInfoBean() {
        }

        public void setArrangeType(int arrangeType) {
            this.arrangeType = arrangeType;
        }

        public int getArrangeType() {
            return arrangeType;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.arrangeType);
            // writeValue writes a type tag before the value, which lets a null Integer be written:
            // null is read back as null and, for example, 3 is read back as 3, with no unboxing.
            dest.writeValue(this.type);
            dest.writeString(this.content);
        }

        /**
         * The read order must match writeToParcel. The constructor is protected, so subclasses can
         * reuse it for their own parceling.
         */
        protected TaskInfoBean(Parcel in) {
            this.arrangeType = in.readInt();
            // readValue returns an Object, hence the cast; a null written by writeValue comes back
            // as null, which the cast to Integer allows.
            this.type = (Integer) in.readValue(Integer.class.getClassLoader());
            this.content = in.readString();
        }

        /**
         * Android uses this to rebuild a TaskInfoBean from a Parcel and to create typed arrays
         * through newArray.
         */
        public static final Parcelable.Creator<TaskInfoBean> CREATOR = new Parcelable.Creator<TaskInfoBean>() {
            @Override
            public TaskInfoBean createFromParcel(Parcel source) {
                return new TaskInfoBean(source);
            }

            @Override
            public TaskInfoBean[] newArray(int size) {
                return new TaskInfoBean[size];
            }
        };
    }
}
