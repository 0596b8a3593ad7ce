/*
 * Keeps a sound element's uuid, size, duration, download flag and url, set once by the constructor
 * and only read afterwards. Like its sibling elements, it finds the following element by asking
 * the owning message for index + 1.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;

/**
 * The sound element of a WorldV2TIMMessage; the next element is the message's body entry after index.
 */
public class WorldV2TIMSoundElem extends V2TIMSoundElem {
    private final WorldV2TIMMessage message;
    /**
     * Position in the message body that getNextElem steps from.
     */
    private final int index;
    private final String uuid;
    private final int dataSize;
    private final int duration;
    private final int downloadFlag;
    private final String url;

    public WorldV2TIMSoundElem(WorldV2TIMMessage message, int index, String uuid, int dataSize, int duration, int downloadFlag, String url) {
        this.message = message;
        this.index = index;
        this.uuid = uuid;
        this.dataSize = dataSize;
        this.duration = duration;
        this.downloadFlag = downloadFlag;
        this.url = url;
    }

    @Override
    public V2TIMElem getNextElem() {
        // Example: with index 2 this returns message.getElem(3), the body entry right after this
        // one.
        return message.getElem(index + 1);
    }

    public String getUUID() {
        return uuid;
    }

    public int getDataSize() {
        return dataSize;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public String getUrl() {
        return url;
    }
}
