/*
 * Stores two groups of fixed values, one for the video clip and one for its snapshot image, each
 * with its own uuid, size, download flag and url. All are passed to the constructor once and
 * exposed through getters. The snapshot group also carries width and height, and the video group
 * carries a duration. Like the other elements of a WorldV2TIMMessage, it reaches the next element
 * by asking the message for index + 1.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;

/**
 * The video element (the video and its snapshot image) of a WorldV2TIMMessage; the next element is the message's body entry after index.
 */
public class WorldV2TIMVideoElem extends V2TIMVideoElem {
    private final WorldV2TIMMessage message;
    private final int index;
    /**
     * The video group runs from videoUuid to videoUrl, and the snapshot group from snapshotUuid to
     * snapshotUrl.
     */
    private final String videoUuid;
    private final int videoSize;
    private final int duration;
    private final int videoDownloadFlag;
    private final String videoUrl;
    private final String snapshotUuid;
    private final int snapshotSize;
    private final int snapshotWidth;
    private final int snapshotHeight;
    private final int snapshotDownloadFlag;
    private final String snapshotUrl;

    /**
     * Takes the five video values, then the six snapshot values, in field order; several
     * neighbouring parameters share the type int, so swapping two of them still compiles.
     */
    public WorldV2TIMVideoElem(WorldV2TIMMessage message, int index,
                              String videoUuid, int videoSize, int duration, int videoDownloadFlag, String videoUrl,
                              String snapshotUuid, int snapshotSize, int snapshotWidth, int snapshotHeight,
                              int snapshotDownloadFlag, String snapshotUrl) {
        this.message = message;
        this.index = index;
        this.videoUuid = videoUuid;
        this.videoSize = videoSize;
        this.duration = duration;
        this.videoDownloadFlag = videoDownloadFlag;
        this.videoUrl = videoUrl;
        this.snapshotUuid = snapshotUuid;
        this.snapshotSize = snapshotSize;
        this.snapshotWidth = snapshotWidth;
        this.snapshotHeight = snapshotHeight;
        this.snapshotDownloadFlag = snapshotDownloadFlag;
        this.snapshotUrl = snapshotUrl;
    }

    @Override
    public V2TIMElem getNextElem() {
        // Example: an element at index 1 returns message.getElem(2).
        return message.getElem(index + 1);
    }

    public String getVideoUUID() {
        return videoUuid;
    }

    public int getVideoSize() {
        return videoSize;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    public int getVideoDownloadFlag() {
        return videoDownloadFlag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getSnapshotUUID() {
        return snapshotUuid;
    }

    public int getSnapshotSize() {
        return snapshotSize;
    }

    public int getSnapshotWidth() {
        return snapshotWidth;
    }

    public int getSnapshotHeight() {
        return snapshotHeight;
    }

    public int getSnapshotDownloadFlag() {
        return snapshotDownloadFlag;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }
}
