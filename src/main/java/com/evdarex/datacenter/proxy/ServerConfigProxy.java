/*
 * Keeps the current server configuration in memory under a lock and mirrors it to MMKV as JSON. On
 * first use it reads the stored copy, falling back to DataCenter's local config when none exists.
 * setData replaces the config, saves it and posts ServerConfigChangedEvent.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public final class ServerConfigProxy extends BaseProxy{
    private static volatile ServerConfigProxy sInstance;

    private final Object mDataLock = new Object();
    private ServerConfigBean mData;

    private ServerConfigProxy(){
        restore();
    }

    public static ServerConfigProxy getInstance() {
        if (sInstance == null) {
            synchronized (ServerConfigProxy.class) {
                if (sInstance == null) {
                    sInstance = new ServerConfigProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(ServerConfigBean data){
        synchronized (mDataLock){
            // Reference check only: setting the same instance again is skipped, while any other
            // object, even one with equal content, is saved and posted.
            if(mData == data){
                return;
            }
            mData = data;
            save();
            getEventBus().post(new ServerConfigChangedEvent(mData));
        }
    }

    public ServerConfigBean getData(){
        synchronized (mDataLock){
            // Returns the held instance itself. Edits a caller makes to it are not written until
            // setData receives a different object.
            return mData;
        }
    }


    private void restore(){
        String data = MMKVUtil.getMMKV().decodeString("data_center_server_config_0");
        if(data==null){
            // 取本地配置，不从数据库拉取
            mData = DataCenter.getInstance()
                    .getLocalConfig().getServerConfig();
        }else{
            mData = new Gson().fromJson(data, ServerConfigBean.class);
        }
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_server_config_0",
                new Gson().toJson(mData));
    }


}
