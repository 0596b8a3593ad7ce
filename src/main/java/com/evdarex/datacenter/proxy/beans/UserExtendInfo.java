/*
 * Holds per-user notification switches, two unread request counters, two one-time UI flags and a
 * last-shown time. Every member is a plain accessor pair; nothing increments, clamps or resets
 * them, so the counters change only through their setters.
 */
package com.evdarex.datacenter.proxy.beans;

public class UserExtendInfo {
    //是否开启官方消息
    private boolean isSystemNotifyOpen;
    //是否开启单聊消息
    private boolean isSingleChatNotifyOpen;
    //好友请求未处理数量
    private int friendApplyUnreadNum;
    //群组请求未处理数量
    private int groupApplyUnreadNum;

    //是否显示过大神入口动态图
    private boolean isMasterGameShowed;
	
	//是否关闭点赞提醒
	private boolean isLikeMomentTipClosed;
	
	//上次显示排行榜最新时间
    private long lastShowRankTopTime;

    public void setFriendApplyUnreadNum(int value){
        friendApplyUnreadNum = value;
    }

    public int getFriendApplyUnreadNum(){
        return friendApplyUnreadNum;
    }

    public void setGroupApplyUnreadNum(int value){
        groupApplyUnreadNum = value;
    }

    public int getGroupApplyUnreadNum(){
        return groupApplyUnreadNum;
    }

    public void setIsSingleChatNotifyOpen(boolean value){
        isSingleChatNotifyOpen = value;
    }

    public boolean getIsSingleChatNotifyOpen(){
        return isSingleChatNotifyOpen;
    }

    public void setIsSystemNotifyOpen(boolean value){
        isSystemNotifyOpen = value;
    }

    public boolean getIsSystemNotifyOpen(){
        return isSystemNotifyOpen;
    }

    public void setIsMasterGameShowed(boolean value){
        isMasterGameShowed = value;
    }

    public boolean getIsMasterGameShowed(){
        return isMasterGameShowed;
    }
	
	public void setIsLikeMomentTipClosed(boolean value){
        isLikeMomentTipClosed = value;
    }

    public boolean getIsLikeMomentTipClosed(){
        return isLikeMomentTipClosed;
    }
	
    public void setLastShowRankTopTime(long value){
        lastShowRankTopTime = value;
    }

    public long getLastShowRankTopTime(){
        return lastShowRankTopTime;
    }
}
