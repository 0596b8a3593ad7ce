/*
 * Holds the signed-in user's token, profile info and dress lists in one SelfInfo object. That
 * object is loaded from MMKV at construction and rewritten as JSON after every change. Each setter
 * compares the new value with the current one, stores it, calls save(), then posts a matching
 * event, all under the shared lock. mUserInfo sits beside this state but lives only in memory and
 * is neither written by save() nor read by restore().
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfDressesChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfTokenChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Token, info and dresses share one lock, and save() writes the whole mData under it. Every save
 * therefore also stores the other sections as they are at that moment.
 */
public final class SelfInfoProxy extends BaseProxy{
    private static volatile SelfInfoProxy sInstance;

    // 网络token在本地的数据
    private final Object mTokenLock = new Object();
    private final Object mInfoLock = mTokenLock;
    private final Object mDressesLock = mTokenLock;
    private SelfInfo mData;
    /**
     * Set and read without the lock and never persisted, so it stays null after a fresh start
     * until setUserInfo is called.
     */
    private TUser mUserInfo;

    private SelfInfoProxy(){
        restore();
    }

    public static SelfInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfInfoProxy();
                }
            }
        }
        return sInstance;
    }

    public void setUserInfo(TUser userInfo) {
        mUserInfo = userInfo;
        getEventBus().post(new SelfUserInfoChangedEvent(userInfo));
    }

    public TUser getUserInfo() {
        return mUserInfo;
    }


    public void setToken(String token){
        synchronized (mTokenLock){
            // Equality cases: null to null and "a" to "a" return early. null to "a" and "a" to
            // null both fall through, so clearing a stored token is saved and posted as a change
            // carrying a null token.
            if(mData.getToken()==null){
                if(token==null){
                    return;
                }
            } else {
                if(mData.getToken().equals(token)){
                    return;
                }
            }
            mData.setToken(token);
            save();
            getEventBus().post(new SelfTokenChangedEvent(token));
        }
    }

    public String getToken(){
        synchronized (mTokenLock){
            return mData.getToken();
        }
    }

    public void setInfo(SelfInfo.Info info){
        synchronized (mInfoLock){
            // Compares references only: passing the same Info instance does nothing, while an
            // equal but distinct object is still saved and posted.
            if(info==mData.getInfo()){
                return;
            }
            mData.setInfo(info);
            save();
            getEventBus().post(new SelfInfoChangedEvent(info));
        }
    }

    public SelfInfo.Info getInfo(){
        synchronized (mInfoLock){
            if(mData.getInfo()==null){
                return null;
            }
            // A new Info is built from the stored one, so the caller does not receive the instance
            // held in mData.
            return new SelfInfo.Info(mData.getInfo());
        }
    }

    public void setDresses( int type,
                            List<UserDressInfoBean.DressInfoBean> dresses){
        synchronized (mDressesLock){
            boolean havStyle = false;
            // Replaces the list of the first entry whose type matches; if none matches, a new
            // DressInfo for that type is appended. The event is posted in both cases.
            for(SelfInfo.DressInfo dress:mData.getDresses()){
                if(dress.getType()==type){
                    havStyle = true;
                    dress.setDresses(dresses);
                    break;
                }
            }
            if(!havStyle){
                SelfInfo.DressInfo dress = new SelfInfo.DressInfo();
                dress.setType(type);
                dress.setDresses(dresses);
                mData.addDresses(dress);
            }
            save();
            getEventBus().post(new SelfDressesChangedEvent(type, dresses));
        }
    }

    public void clearDresses(){
        synchronized (mDressesLock){
            mData.setDresses(new ArrayList<>());
            save();
            // 广播变化通知
            List<UserDressInfoBean.DressInfoBean> dresses = new ArrayList<>();
            getEventBus().post(new SelfDressesChangedEvent(0,
                    dresses));
            getEventBus().post(new SelfDressesChangedEvent(1,
                    dresses));
            getEventBus().post(new SelfDressesChangedEvent(2,
                    dresses));
            getEventBus().post(new SelfDressesChangedEvent(3,
                    dresses));
            getEventBus().post(new SelfDressesChangedEvent(4,
                    dresses));
        }
    }

    public List<UserDressInfoBean.DressInfoBean> getDresses(int type){
        synchronized (mDressesLock){
            List<SelfInfo.DressInfo> dresses = mData.getDresses();
            for(SelfInfo.DressInfo dress:dresses){
                if(dress.getType()==type){
                    return dress.getDresses();
                }
            }
            // Returns null, not an empty list, when no entry exists for the type.
            return null;
        }
    }


    public void putOnDress(int type, UserDressInfoBean.DressInfoBean dress){
        synchronized (mDressesLock){
            boolean isExist = false;
            List<UserDressInfoBean.DressInfoBean> dresses = null;
            // Acts only on an entry for the type that already exists, as created by setDresses or
            // loaded by restore. With no such entry, isExist stays false and nothing is saved or
            // posted.
            for(SelfInfo.DressInfo dressInfo:mData.getDresses()){
                if(dressInfo.getType()!=type){
                    continue;
                }
                switch (type){
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                        // Types 0, 1, 2 and 4 hold one dress at a time, so their list is replaced
                        // by a new single-item list.
                        dressInfo.setDresses(new ArrayList<>(
                                Collections.singletonList(dress)));
                        dresses = dressInfo.getDresses();
                        break;
                    case 3:
                        // Type 3 holds several dresses. The dress is appended unless one with the
                        // same item id is already there; in that case the method returns with no
                        // save and no event.
                        boolean flag = false;
                        for(UserDressInfoBean.DressInfoBean dressInfoBean:dressInfo.getDresses()){
                            if(dressInfoBean.getDress().getItemId()==dress.getDress().getItemId()){
                                flag = true;
                                break;
                            }
                        }
                        if(flag){
                            return;
                        }else{
                            dressInfo.getDresses().add(dress);
                        }
                        dresses = dressInfo.getDresses();
                        break;
                    default:
                        // Reached only when an entry exists for an unlisted type; after
                        // CommonUtil.debugThrow the method returns without saving or posting.
                        CommonUtil.debugThrow("Wrong dress type: " + type);
                        return;
                }
                isExist = true;
                break;
            }
            if(!isExist) return;
            save();
            getEventBus().post(new SelfDressesChangedEvent(type, dresses));
        }
    }

    public void takeOffDress(long dressId){
        synchronized (mDressesLock){
            // -1 means no match yet; it is replaced by the type of the entry that held the
            // matching dress.
            int taketype = -1;
            List<UserDressInfoBean.DressInfoBean> dresses = null;
            for(SelfInfo.DressInfo dressInfo:mData.getDresses()){
                int length = dressInfo.getDresses().size();
                for(int i=0; i<length; i++){
                    UserDressInfoBean.DressInfoBean dressInfoBean = dressInfo.getDresses().get(i);
                    // Only the first dress with this item id, across all types, is removed.
                    // Breaking right after remove keeps the cached length from being used on the
                    // shorter list. Example: type 3 holds items 7 and 9; takeOffDress(9) leaves
                    // [7] and posts type 3 with that list.
                    if(dressInfoBean.getDress().getItemId()==dressId){
                        // 找到，改为非使用
                        dressInfo.getDresses().remove(i);
                        taketype = dressInfo.getType();
                        dresses = dressInfo.getDresses();
                        break;
                    }
                }
                if(taketype!=-1){
                    break;
                }
            }
            if(taketype==-1){
                return;
            }
            save();
            getEventBus().post(new SelfDressesChangedEvent(taketype, dresses));
        }
    }

    private void restore(){
        String data = MMKVUtil.getMMKV().decodeString("data_center_self_info_0");
        // Nothing stored yet gives a fresh SelfInfo.
        if(data==null){
            mData = new SelfInfo();
        }else{
            mData = new com.google.gson.Gson().fromJson(data, SelfInfo.class);
        }
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_self_info_0",
                new Gson().toJson(mData));
    }
}
