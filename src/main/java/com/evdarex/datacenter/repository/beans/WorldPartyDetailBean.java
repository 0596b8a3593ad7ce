/*
 * Carries everything a party detail view shows: cover images, organiser and anonymity, name,
 * capacity, gift, place, start time, tags, sign-up count and the single main operation offered.
 * Three IntDef groups name codes for the main operation, the sign-up count style and the more-menu
 * actions, but they are lint-only and the setters take any int. The nested GiftBean pairs a config
 * gift with a count, and every setter stores its argument as given.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.PlaceBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class WorldPartyDetailBean {
    /**
     * OPERATE_TYPE_NONE is 0, matching the default of operateType, so a bean never given
     * setOperateType offers no operation.
     */
    public static final int OPERATE_TYPE_NONE = 0;//空
    public static final int OPERATE_TYPE_CHECK_APPLY = 1;//查看报名课桌
    public static final int OPERATE_TYPE_END_PARTY = 2;//结束课桌
    public static final int OPERATE_TYPE_CANCEL_APPLY = 3;//取消报名
    public static final int OPERATE_TYPE_APPLY = 4;//报名

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({OPERATE_TYPE_NONE, OPERATE_TYPE_CHECK_APPLY, OPERATE_TYPE_END_PARTY, OPERATE_TYPE_CANCEL_APPLY, OPERATE_TYPE_APPLY})
    public @interface OperateType {
    }

    /**
     * 0 is also the default of applyNumStyle, so an unset style reads as CONFIRM.
     */
    public static final int APPLY_NUM_STYLE_CONFIRM = 0;//确定
    public static final int APPLY_NUM_STYLE_TOTAL = 1;//最大

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({APPLY_NUM_STYLE_CONFIRM, APPLY_NUM_STYLE_TOTAL})
    public @interface ApplyNumStyle {
    }

    /**
     * Nothing in this class applies these constants to moreActions; its elements are plain
     * Integers.
     */
    public static final int MORE_ACTION_INVITE = 0;//邀请好友
    public static final int MORE_ACTION_CANCEL = 1;//取消课桌
    public static final int MORE_ACTION_DELETE = 2;//删除课桌
    public static final int MORE_ACTION_REPORT = 3;//举报

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MORE_ACTION_INVITE, MORE_ACTION_CANCEL, MORE_ACTION_DELETE, MORE_ACTION_REPORT})
    public @interface MoreAction {
    }

    private long id;
    private int source;//课桌来源
    private String cover;//封面图片
    private String bigCover;//大封面图片
    private boolean isShowGroupChat;//是否显示群聊
    private boolean isShowMore;//是否显示更多按钮
    /**
     * The list reference is kept as passed, and isShowMore is a separate flag that this class
     * never derives from it.
     */
    private List<Integer> moreActions;//更多中的操作选项，空-无操作列表显示
    private TUser user;//发起人信息
    /**
     * Kept apart from user, so the organiser object can still be set while this flag is true;
     * neither field clears the other.
     */
    private boolean isAnonymous;//是否匿名发起
    private String name;//课桌名称
    /**
     * Capacity as an int, independent of applyNum; nothing here checks that applyNum stays within
     * userNum.
     */
    private int userNum;//可容纳人数
    private GiftBean gift;//赠送礼物
    private boolean isOfferHotelAir;//是否提供酒店与机票
    private PlaceBean place;//地点
    /**
     * A long timestamp with no unit stated in this class; 0 until set.
     */
    private long startTime;//开始时间
    private String desc;//课桌描述
    /**
     * List of strings stored by reference; null until set.
     */
    private List<String> tags;//标签
    private int applyNumStyle;//报名人数Style
    private int applyNum;//报名人数
    private int operateType;//操作类型

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setBigCover(String bigCover) {
        this.bigCover = bigCover;
    }

    public String getBigCover() {
        return bigCover;
    }

    public void setShowGroupChat(boolean showGroupChat) {
        isShowGroupChat = showGroupChat;
    }

    public boolean isShowGroupChat() {
        return isShowGroupChat;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setMoreActions(List<Integer> moreActions) {
        this.moreActions = moreActions;
    }

    public List<Integer> getMoreActions() {
        return moreActions;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setOfferHotelAir(boolean offerHotelAir) {
        isOfferHotelAir = offerHotelAir;
    }

    public boolean isOfferHotelAir() {
        return isOfferHotelAir;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setPlace(PlaceBean place) {
        this.place = place;
    }

    public PlaceBean getPlace() {
        return place;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setApplyNumStyle(int applyNumStyle) {
        this.applyNumStyle = applyNumStyle;
    }

    public int getApplyNumStyle() {
        return applyNumStyle;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateType() {
        return operateType;
    }

    /**
     * Wraps the config gift with how many are given, so the party carries gift and count together;
     * gift is null until set, while num defaults to 0.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;//礼物信息
        private int num;//礼物数量

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }
}
