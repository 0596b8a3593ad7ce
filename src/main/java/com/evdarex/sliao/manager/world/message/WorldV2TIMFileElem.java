/*
 * Carries a file element's own values, given once to the constructor and read back through
 * getters. It reaches its siblings through the owning message: getNextElem asks the message for
 * the element at index + 1. The body is therefore walked in order without any element holding a
 * next pointer.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFileElem;

/**
 * The file element of a WorldV2TIMMessage; the next element is the message's body entry after index.
 */
public class WorldV2TIMFileElem extends V2TIMFileElem {
    private final WorldV2TIMMessage message;
    /**
     * Position of this element in the message body.
     */
    private final int index;
    private final String uuid;
    private final String fileName;
    private final int fileSize;
    private final int downloadFlag;
    private final String url;

    public WorldV2TIMFileElem(WorldV2TIMMessage message, int index, String uuid, String fileName, int fileSize, int downloadFlag, String url) {
        this.message = message;
        this.index = index;
        this.uuid = uuid;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.downloadFlag = downloadFlag;
        this.url = url;
    }

    @Override
    public V2TIMElem getNextElem() {
        // Example: the element at index 0 returns message.getElem(1).
        return message.getElem(index + 1);
    }

    public String getUUID() {
        return uuid;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public String getUrl() {
        return url;
    }
}
