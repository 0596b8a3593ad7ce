/*
 * Holds the payload of the setting info call; isToneOpen reads as false until it is set.
 */
package com.evdarex.datacenter.http.modules.base.user.setting.bean;

public class InfoBean{
    /**
     * 是否打开音效
     */
    private boolean isToneOpen;

    public void setIsToneOpen(boolean isToneOpen){
        this.isToneOpen = isToneOpen;
    }
    public boolean getIsToneOpen(){
        return this.isToneOpen;
    }

}
