/*
 * Caches one ConfigBean in memory under a lock and mirrors it to MMKV as JSON. The stored copy is
 * read at construction; setData replaces the config, saves it and posts WorldConfigChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.WorldConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class WorldConfigProxy extends BaseProxy{
    private final Object mDataLock = new Object();
    private static volatile WorldConfigProxy sInstance;
    private ConfigBean mData;

    private WorldConfigProxy(){
        restore();
    }

    public static WorldConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (WorldConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new WorldConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ConfigBean data){
        synchronized (mDataLock){
            // Reference check only: the same instance passed again is skipped, while an equal copy
            // is saved and posted.
            if(mData == data){
                return;
            }
            mData = data;
            save();
            getEventBus().post(new WorldConfigChangedEvent(mData));
        }
    }

    public ConfigBean getData(){
        synchronized (mDataLock){
            // May return null until a config has been stored, because restore() has no fallback.
            return mData;
        }
    }


    private void restore(){
        String data = MMKVUtil.getMMKV().decodeString("data_center_world_config_0");
        if(data==null){
            // 不主动取世界接口
            mData = null;
        }else{
            mData = new Gson().fromJson(data, ConfigBean.class);
        }
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_world_config_0",
                new Gson().toJson(mData));
    }
}
