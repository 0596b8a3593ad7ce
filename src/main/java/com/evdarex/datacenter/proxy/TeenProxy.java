/*
 * Stores one password string in memory and in MMKV, read once at construction. setPassword writes
 * it and posts TeenPasswordChangedEvent only when the value actually changes.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.TeenPasswordChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Objects;

public class TeenProxy extends BaseProxy{
    private static volatile TeenProxy sInstance;
    private final Object mPasswordLock = new Object();
    private String mPassword;
    private TeenProxy(){
        restore();
    }

    public static TeenProxy getInstance() {
        if (sInstance == null) {
            synchronized (TeenProxy.class) {
                if (sInstance == null) {
                    sInstance = new TeenProxy();
                }
            }
        }
        return sInstance;
    }

    public void setPassword(String password){
        synchronized (mPasswordLock){
            // Objects.equals treats two nulls as equal and does not throw on a null side. So null
            // to null does nothing, while a value to null counts as a change.
            if(Objects.equals(mPassword, password)){
                return;
            }
            mPassword = password;
            save();
            getEventBus().post(new TeenPasswordChangedEvent(mPassword));
        }
    }

    public String getPassword(){
        synchronized (mPasswordLock){
            return mPassword;
        }
    }


    private void restore(){
        // null when the key has never been written.
        mPassword = MMKVUtil.getMMKV().decodeString("data_center_teen_password");
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_teen_password", mPassword);
    }
}
