/*
 * Adds an immutable duration to the upload description. The single-path constructor derives
 * fileName from the path's last segment, so "/a/b/voice.aac" gives "voice.aac", and the base class
 * uses that name for its MIME lookup.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;

public class UploadInfoAudioBean extends UploadInfoBean {
    private final long mDuration;

    public UploadInfoAudioBean(String localPath, long duration) {
        this(localPath, FileUtils.getFileName(localPath), duration);
    }

    public UploadInfoAudioBean(String localPath, String fileName, long duration) {
        super(localPath, fileName);
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }
}
