/*
 * Keeps app-wide preferences in one AppInfo object owned by a lazily created singleton: privacy
 * consent, volume and whether sound is on, service state, a task-view tip flag, and two first-join
 * club flags. The constructor restores the object from MMKV as JSON or builds defaults. Each
 * setter returns early when the value is unchanged; otherwise it updates the object and saves the
 * whole object back under one key. For volume and volume-open it then posts a change event.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.VolumeChangedEvent;
import com.evdarex.datacenter.event.VolumeOpenChangedEvent;
import com.evdarex.datacenter.proxy.beans.AppInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

public class AppProxy extends BaseProxy {
    private static final String KEY_APPINFO = "data_center_app_info_0";

    private static volatile AppProxy sInstance;
    private AppInfo mInfo;

    private AppProxy() {
        restore();
    }

    /**
     * Double-checked locking on the volatile field makes the constructor, and so the MMKV read,
     * run once.
     */
    public static AppProxy getInstance() {
        if (sInstance == null) {
            synchronized (AppProxy.class) {
                if (sInstance == null) {
                    sInstance = new AppProxy();
                }
            }
        }
        return sInstance;
    }

    public void setPrivacyAgreed(boolean privacyAgreed) {
        if (mInfo.isPrivacyAgreed() == privacyAgreed)
            return;
        mInfo.setPrivacyAgreed(privacyAgreed);
        save();
    }

    public boolean isPrivacyAgreed() {
        return mInfo.isPrivacyAgreed();
    }

    /**
     * Float equality is exact, so only an identical value is skipped; for example 0.5f set after
     * 0.5f saves nothing and posts no VolumeChangedEvent.
     */
    public void setVolume(float volume) {
        if (mInfo.getVolume() == volume)
            return;
        mInfo.setVolume(volume);
        save();
        getEventBus().post(new VolumeChangedEvent(volume));
    }

    public float getVolume() {
        return mInfo.getVolume();
    }

    public void setVolumeOpen(boolean open) {
        if (mInfo.isVolumeOpen() == open)
            return;
        mInfo.setVolumeOpen(open);
        save();
        // The event goes out only after the new value has been persisted, so listeners that read
        // back through this proxy see the stored state.
        getEventBus().post(new VolumeOpenChangedEvent(open));
    }

    public boolean isVolumeOpen() {
        return mInfo.isVolumeOpen();
    }

    public void setServiceOpened(boolean opened) {
        if (mInfo.isServiceOpened() == opened)
            return;
        mInfo.setServiceOpened(opened);
        save();
    }

    public boolean isServiceOpened() {
        return mInfo.isServiceOpened();
    }

    public void setUserTaskViewTipHidden(boolean hidden) {
        if (mInfo.isUserTaskViewTipHidden() == hidden)
            return;
        mInfo.setUserTaskViewTipHidden(hidden);
        save();
    }

    public boolean isUserTaskViewTipHidden() {
        return mInfo.isUserTaskViewTipHidden();
    }

    public void setFirstJoinSelfClub(boolean first) {
        if (mInfo.isFirstJoinSelfClub() == first)
            return;
        mInfo.setFirstJoinSelfClub(first);
        save();
    }

    public boolean isFirstJoinSelfClub() {
        return mInfo.isFirstJoinSelfClub();
    }

    public void setFirstJoinOtherClub(boolean first) {
        if (mInfo.isFirstJoinOtherClub() == first)
            return;
        mInfo.setFirstJoinOtherClub(first);
        save();
    }

    public boolean isFirstJoinOtherClub() {
        return mInfo.isFirstJoinOtherClub();
    }

    /**
     * With nothing stored yet, defaults are built: not agreed, volume 1.0 with sound on, service
     * closed, tip shown, and both first-join flags true. These defaults are written to MMKV only
     * once some setter changes a value.
     */
    private void restore() {
        String value = MMKVUtil.getMMKV().decodeString(KEY_APPINFO);
        if (value == null) {
            AppInfo info = new AppInfo();
            info.setPrivacyAgreed(false);
            info.setVolume(1.f);
            info.setVolumeOpen(true);
            info.setServiceOpened(false);
            info.setUserTaskViewTipHidden(false);
            info.setFirstJoinSelfClub(true);
            info.setFirstJoinOtherClub(true);
            mInfo = info;
        } else {
            Gson gson = new Gson();
            mInfo = gson.fromJson(value, AppInfo.class);
        }
    }

    private void save() {
        Gson gson = new Gson();
        MMKVUtil.getMMKV().encode(KEY_APPINFO, gson.toJson(mInfo));
    }
}
