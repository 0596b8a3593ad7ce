/*
 * Holds the user's app-wide preferences and one-time flags: privacy consent, volume level with its
 * on/off switch, a service switch, a tip-hidden flag and two first club join flags. Each field has
 * its own plain accessor pair with no checks or side effects.
 */
package com.evdarex.datacenter.proxy.beans;

public class AppInfo {
    //隐私协议是否同意
    private boolean isPrivacyAgreed;
    //音量大小及是否开启音量
    private float volume;
    private boolean isVolumeOpen;
    //后台服务是否开启
    private boolean isServiceOpened;
    /**
     * Like every boolean here, this defaults to false, so the tip reads as not hidden and both
     * first-join flags read as unset until written.
     */
    private boolean isUserTaskViewTipHidden;
    //第一次加入己方工会
    private boolean isFirstJoinSelfClub;
    //第一次加入他方工会
    private boolean isFirstJoinOtherClub;

    public void setPrivacyAgreed(boolean value){
        isPrivacyAgreed = value;
    }

    public boolean isPrivacyAgreed(){
        return isPrivacyAgreed;
    }


    public void setVolume(float value){
        volume = value;
    }

    public float getVolume(){
        return volume;
    }

    public void setVolumeOpen(boolean isOpen){
        isVolumeOpen = isOpen;
    }

    public boolean isVolumeOpen(){
        return isVolumeOpen;
    }

    public void setServiceOpened(boolean opened){
        isServiceOpened = opened;
    }

    public boolean isServiceOpened(){
        return isServiceOpened;
    }

    public void setUserTaskViewTipHidden(boolean hidden){
        isUserTaskViewTipHidden = hidden;
    }

    public boolean isUserTaskViewTipHidden(){
        return isUserTaskViewTipHidden;
    }

    public boolean isFirstJoinSelfClub() {
        return isFirstJoinSelfClub;
    }

    public void setFirstJoinSelfClub(boolean firstJoinSelfClub) {
        isFirstJoinSelfClub = firstJoinSelfClub;
    }

    public boolean isFirstJoinOtherClub() {
        return isFirstJoinOtherClub;
    }

    public void setFirstJoinOtherClub(boolean firstJoinOtherClub) {
        isFirstJoinOtherClub = firstJoinOtherClub;
    }
}
