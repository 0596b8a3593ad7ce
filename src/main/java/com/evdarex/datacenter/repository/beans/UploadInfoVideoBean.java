/*
 * Extends the upload description with an immutable width, height and duration, all set once in the
 * constructor. The shorter constructor derives the file name from the path's last segment and
 * delegates, so both routes reach the base class's MIME lookup in the same way.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;

public class UploadInfoVideoBean extends UploadInfoBean {
    private final int mWidth;
    private final int mHeight;
    private final long mDuration;

    public UploadInfoVideoBean(String localPath, int width, int height, long duration) {
        this(localPath, FileUtils.getFileName(localPath), width, height, duration);
    }

    public UploadInfoVideoBean(String localPath, String fileName, int width, int height, long duration) {
        super(localPath, fileName);
        mWidth = width;
        mHeight = height;
        mDuration = duration;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public long getDuration() {
        return mDuration;
    }
}
