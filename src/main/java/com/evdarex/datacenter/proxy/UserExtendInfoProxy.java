/*
 * Holds per-user counters and flags, loaded from that user's MMKV store by open(userId) and
 * dropped by close(). These include unread friend and group apply counts and notification
 * switches. While mData is null, every getter returns a fixed default and every setter does
 * nothing. Setters change a field and write the whole object back as JSON, and the counters and
 * notification switches also post an event. None of this is locked.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.NotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.proxy.beans.UserExtendInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

public class UserExtendInfoProxy extends BaseProxy{
    /**
     * null before open() and after close(); this decides whether callers get defaults or stored
     * values.
     */
    private UserExtendInfo mData;

    private UserExtendInfoProxy(){}
    private static volatile UserExtendInfoProxy sInstance;
    public static UserExtendInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserExtendInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserExtendInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public void open(long userId){
        // Must run before any setter has an effect. Calling it again for another user replaces
        // mData with that user's stored data.
        restore(userId);
    }

    public void close(){
        mData = null;
    }

    public void addFriendApplyUnreadNum(int addedNum){
        // Read-modify-write: with 3 unread and addedNum 2, the setter receives 5, then saves and
        // posts 5. Before open(), both steps do nothing, and a negative addedNum lowers the count.
        setFriendApplyUnreadNum(getFriendApplyUnreadNum() + addedNum);
    }

    public void clearFriendApplyUnreadNum(){
        setFriendApplyUnreadNum(0);
    }

    public int getFriendApplyUnreadNum(){
        if(mData == null){
            return 0;
        }
        return mData.getFriendApplyUnreadNum();
    }

    public void addGroupApplyUnreadNum(int addedNum){
        setGroupApplyUnreadNum(getGroupApplyUnreadNum() + addedNum);
    }

    public void clearGroupApplyUnreadNum(){
        setGroupApplyUnreadNum(0);
    }

    public int getGroupApplyUnreadNum(){
        if(mData == null){
            return 0;
        }
        return mData.getGroupApplyUnreadNum();
    }

    public boolean isSingleChatNotifyOpen(){
        if(mData == null){
            // The defaults used when nothing is open match what restore() writes for a new user:
            // notifications on, other flags off, counters zero.
            return true;
        }
        return mData.getIsSingleChatNotifyOpen();
    }

    public void setSingleChatNotifyOpen(boolean isOpen){
        if(mData == null){
            return;
        }
        if(mData.getIsSingleChatNotifyOpen() == isOpen){
            return;
        }
        mData.setIsSingleChatNotifyOpen(isOpen);
        // The save target is the user id SelfRepository reports at this moment, not the id passed
        // to open(). Both must refer to the same user for the write to land in the store open()
        // read.
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        getEventBus().post(new SingleChatNotifyOpenChangedEvent(isOpen));
    }

    public boolean isSystemNotifyOpen(){
        if(mData == null){
            return true;
        }
        return mData.getIsSystemNotifyOpen();
    }

    public void setSystemNotifyOpen(boolean isOpen){
        if(mData == null){
            return;
        }
        if(mData.getIsSystemNotifyOpen() == isOpen){
            return;
        }
        mData.setIsSystemNotifyOpen(isOpen);
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        getEventBus().post(new NotifyOpenChangedEvent(isOpen));
    }

    public boolean isMasterGameShowed(){
        if(mData == null){
            return false;
        }
        return mData.getIsMasterGameShowed();
    }

    public void setMasterGameShowed(boolean isShowed){
        if(mData == null){
            return;
        }
        if(mData.getIsMasterGameShowed() == isShowed){
            return;
        }
        mData.setIsMasterGameShowed(isShowed);
        // Unlike the counters and notification switches, this flag and the two setters below are
        // saved without posting any event.
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
    }

    public boolean isLikeMomentTipClosed(){
        if(mData == null){
            return false;
        }
        return mData.getIsLikeMomentTipClosed();
    }

    public void setLikeMomentTipClosed(boolean isClosed){
        if(mData == null){
            return;
        }
        if(mData.getIsLikeMomentTipClosed() == isClosed){
            return;
        }
        mData.setIsLikeMomentTipClosed(isClosed);
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
    }

    public void setLastShowRankTopTime(long lastTime){
        if(mData == null){
            return;
        }
        if(mData.getLastShowRankTopTime() == lastTime){
            return;
        }
        mData.setLastShowRankTopTime(lastTime);
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
    }

    public long getLastShowRankTopTime(){
        if(mData == null){
            return 0;
        }
        return mData.getLastShowRankTopTime();
    }


    /**
     * An equal count returns early, so clearing an already zero count neither saves nor posts.
     */
    private void setFriendApplyUnreadNum(int unreadNum){
        if(mData == null){
            return;
        }
        if(mData.getFriendApplyUnreadNum() == unreadNum){
            return ;
        }
        mData.setFriendApplyUnreadNum(unreadNum);
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        getEventBus().post(new FriendApplyUnreadNumChangedEvent(unreadNum));
    }

    private void setGroupApplyUnreadNum(int unreadNum){
        if(mData == null){
            return;
        }
        if(mData.getGroupApplyUnreadNum() == unreadNum){
            return ;
        }
        mData.setGroupApplyUnreadNum(unreadNum);
        save(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        getEventBus().post(new GroupApplyUnreadNumChangedEvent(unreadNum));
    }

    private void restore(long userId){
        String data = MMKVUtil.getUserMMKV(userId)
                .decodeString("data_center_user_extend_info_0");
        // No stored string means nothing was saved for this user, so every field is set to its
        // default explicitly.
        if(data==null){
            // 默认信息
            UserExtendInfo init = new UserExtendInfo();
            init.setFriendApplyUnreadNum(0);
            init.setGroupApplyUnreadNum(0);
            init.setIsSingleChatNotifyOpen(true);
            init.setIsSystemNotifyOpen(true);
            init.setIsMasterGameShowed(false);
            init.setIsLikeMomentTipClosed(false);
            init.setLastShowRankTopTime(0);
            mData = init;
        }else{
            mData = new com.google.gson.Gson().fromJson(data, UserExtendInfo.class);
        }
    }

    /**
     * Each user id selects its own MMKV store, and all of them use the same key.
     */
    private void save(long userId){
        MMKVUtil.getUserMMKV(userId).encode("data_center_user_extend_info_0",
                new Gson().toJson(mData));
    }
}
